package com.garretec.vision;

import android.app.Application;
import android.util.Log;

import com.garretec.dic.code.BankCardTypes;
import com.garretec.vision.domain.Domain;
import com.garretec.vision.helpers.AppLogger;
import com.garretec.vision.helpers.Engine;
import com.garretec.vision.helpers.EngineType;

public final class App extends Application {
    public static App instance;

    public static AppSettings settings;
    public static AppSettings sessionStore;

    public static Domain domain;
    public static int launchCount;

    // Dictionaries leave out their private entries when true.
    public static final boolean isPublic = false;
    public static final AppLogger logger = new AppLogger();
    public static final String secretKey = Engine.secretKey;

    @Override
    public final void onCreate() {
        super.onCreate();

        Log.w("myapp.App", "onCreate");

        instance = this;

		sessionStore = new AppSettings();


		// The bank card names are read in the language picked from en and ru; the settings'
		// defaults read this dictionary, so it loads first.
		BankCardTypes.INSTANCE.loadDictionary(this, isPublic);


        settings = new AppSettings();

        // Each setting restores its own key from the private "app" preferences.
        settings.load(this);

        // Engine startup runs on its own thread so onCreate returns at once; camera screens check
        // the engine state before using it.
        Engine.load(this, EngineType.DOC_ENGINE);
    }
}
