package com.garretec.vision;

import common.SettingsStore;
import common.StoreLoader;

import util.AssetUtils;

import prefs.PreferenceRestorer;

import shared.BitmapLoader;

import engine.EngineFactory;

import startup.StartupRunnable;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import app.doc.CameraDomain;
import app.model.ModelDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class App extends Application {
    public static App instance;

    public static SettingsStore settings;
    public static SettingsStore sessionStore;

    public static CameraDomain dataSource;
    public static int launchCount;

    @Override
    public final void onCreate() {
        super.onCreate();

        Log.w("myapp.App", "onCreate");

        instance = this;

		sessionStore = new SettingsStore(0x11);


		List languages = new ArrayList();
		languages.add("en");
		languages.add("ru");
		// The language is picked from the two listed codes and passed to the decoder for the bank
		// card type asset.
		String preferredLang = AssetUtils.selectLanguage(this, languages);

		BitmapLoader.cardTypes = (AssetUtils.loadAsset(this, "bank-card-types.json", new ModelDecoder(preferredLang, 0)));


        settings = new SettingsStore(0x10);

        SettingsStore store = StoreLoader.load();
        SharedPreferences prefs = getSharedPreferences("app", MODE_PRIVATE);

        // Each handler in the loaded store restores its own key from the private "app"
        // preferences; the pending set is emptied only after all have run.
        for(Map.Entry entry : (Set<Map.Entry>) ((HashMap) store.handlers).entrySet()) {
            String key = (String) entry.getKey();
            PreferenceRestorer restorer = (PreferenceRestorer) entry.getValue();
            restorer.restore(key, prefs);
        }
        ((HashSet) store.pending).clear();

        // Engine startup runs on its own thread so onCreate returns at once; camera screens check
        // the engine state before using it.
        new Thread(new StartupRunnable(EngineFactory.instance, this, 2, false)).start();
    }
}
