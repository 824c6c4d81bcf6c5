/*
 * Passes every processor result set to a visualization listener created with 0.
 */
package app.doc

internal class ResultFlowContinuation(
    private val owner: CameraDomain,
) {
    suspend fun run() {
        owner.processor!!.resultFlow.collect(VisualizationListener(owner, 0))
    }
}
