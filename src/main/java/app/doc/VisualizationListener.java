/*
 * Callback that turns a set of quads from visualization processing into a Visualization held by
 * CameraDomain. processId selects the target: 0 updates visualizationState, any other value
 * updates visualizationState2. Both branches log the quad count, then merge the quads into the
 * current Visualization or create one sized to the preview.
 */
package app.doc;

import android.util.Log;
import android.util.Size;

import androidx.lifecycle.E_2;

import java.util.Set;

import listeners.VisualizationCallback;

import model.Visualization;

import collections.CollectionUtils;

public final class VisualizationListener implements VisualizationCallback {
    public final int processId;
    public final CameraDomain domain;

    @Override
    public final void onVisualization(Object visualizationData) {
        switch (this.processId) {
            case 0: {
                // The payload must be a Set, or this cast throws ClassCastException.
                Set quads = (Set) visualizationData;
                CameraDomain owner = this.domain;
                Log.w("myapp.Domain", "===> onVisualizationReceived, quads.size: " + quads.size());
                Size size = owner.previewSize();
                // With no preview size yet, the quads are logged but not stored, even if a
                // Visualization already exists.
                if (size != null) {
                    E_2 state = owner.visualizationState;
                    Visualization current = (Visualization) state.d();
                    state.k(current != null ? current.withQuads(quads) : new Visualization(size, CollectionUtils.toList(quads)));
                }

                return;
            }
            default: {
                Set quads = (Set) visualizationData;
                CameraDomain owner = this.domain;
                Log.w("myapp.Domain", "===> onVisualizationReceived2, quads.size: " + quads.size());
                Size size = owner.previewSize();
                if (size != null) {
                    E_2 state = owner.visualizationState2;
                    Visualization current = (Visualization) state.d();
                    state.k(current != null ? current.withQuads(quads) : new Visualization(size, CollectionUtils.toList(quads)));
                }

                return;
            }
        }
    }

    public VisualizationListener(CameraDomain domain, int processId) {
        this.processId = processId;
        this.domain = domain;
    }
}
