/*
 * Holds the four recognition engines and the state of their loading. Each engine loads once, on
 * its own thread: the DOC engine when the app starts, the others when their state is first asked
 * for. A loader creates the engine and fills the engine's target list before it reports SUCCESS.
 */
package com.garretec.vision.helpers;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garretec.code.CodeEngine;
import com.garretec.doc.DocEngine;
import com.garretec.id.IdEngine;
import com.garretec.id.IdFaceFeedback;
import com.garretec.id.IdFaceSession;
import com.garretec.text.TextEngine;
import com.garretec.vision.App;

import java.util.EnumMap;

public class Engine {
    public static final String secretKey = "YOUR_SIGNATURE";

    public static IdEngine idEngine;
    public static DocEngine docEngine;
    public static CodeEngine codeEngine;
    public static TextEngine textEngine;

    private static final EnumMap<EngineType, MutableLiveData<LoadingState>> states = new EnumMap<>(EngineType.class);

    public static synchronized LiveData<LoadingState> getLoadingState(EngineType type) {
        return load(App.instance, type);
    }

    /**
     * Starts loading the engine unless it has already started.
     */
    public static synchronized LiveData<LoadingState> load(Context context, EngineType type) {
        MutableLiveData<LoadingState> state = states.get(type);
        if (state == null) {
            state = new MutableLiveData<>();
            states.put(type, state);
            new Thread(loader(context, type, state)).start();
        }
        return state;
    }

    private static EngineLoadingThread loader(Context context, EngineType type, MutableLiveData<LoadingState> state) {
        ListStorage lists = ListStorage.instance();
        switch (type) {
            case ID_ENGINE:
                return new EngineLoadingThread(context, "IdEngine", state) {
                    @Override
                    int load() {
                        idEngine = IdEngine.Create();
                        lists.idList.parseIdBundle(idEngine.CreateSessionSettings(), context);
                        return 0;
                    }
                };
            case CODE_ENGINE:
                return new EngineLoadingThread(context, "CodeEngine", state) {
                    @Override
                    int load() {
                        codeEngine = CodeEngine.Create();
                        lists.codeList.parseCodeBundle(codeEngine.GetDefaultSessionSettings(), context);
                        return 0;
                    }
                };
            case TEXT_ENGINE:
                return new EngineLoadingThread(context, "TextEngine", state) {
                    @Override
                    int load() {
                        textEngine = TextEngine.Create();
                        lists.textList.load(textEngine, context);
                        return 0;
                    }
                };
            default:
                return new EngineLoadingThread(context, "DocEngine", state) {
                    @Override
                    int load() {
                        docEngine = DocEngine.Create();
                        lists.docList.parseDocBundle(docEngine.CreateSessionSettings(), context);
                        return 0;
                    }
                };
        }
    }

    /**
     * A face session of the ID engine, for liveness and face comparison.
     */
    public static IdFaceSession spawnLivenessSession(String key, IdFaceFeedback feedback) throws Exception {
        if (idEngine == null) {
            throw new Exception("Cannot spawn face session: the ID engine is not loaded");
        }
        return idEngine.SpawnFaceSession(idEngine.CreateFaceSessionSettings(), key, feedback);
    }
}
