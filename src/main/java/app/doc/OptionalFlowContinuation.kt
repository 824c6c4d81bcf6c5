/*
 * Passes the processor's optional polygon flow, if present, to a visualization listener.
 */
package app.doc

internal class OptionalFlowContinuation(
    private val owner: CameraDomain,
) {
    suspend fun run() {
        owner.processor!!.optionalFlow?.collect(VisualizationListener(owner, 1))
    }
}
