/*
 * Builds the main menu. It hides the astraText view, the brand layout, the about button and the
 * license image, and it wires the cache card, help button and about button to
 * MainMenuClickListener with indices 0 to 2. It opens the intro carousel while the isFirstLaunch
 * setting is true.
 */
package com.garretec.vision;

import app.ui.MainMenuClickListener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    public static MainActivity instance;

    /**
     * Starts MainActivity from any context with no extra intent flags; the camera screens call
     * this when the engine is not ready and then finish themselves.
     */
    public static void startAsRoot(Context context) {
        Log.w("myapp.MainActivity", "startAsRoot by " + context.getClass().getName());
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static reference to the most recently created instance.
        instance = this;

        Log.d("myapp.MainActivity", "onCreate BuildConfig.FLAVOR: docengine");

        setContentView(R.layout.activity_main);


        View astraText = findViewById(R.id.astraText);

        astraText.setVisibility(View.GONE);

        if(true) {
            View brandLayout = findViewById(R.id.layoutBrand);

            brandLayout.setVisibility(View.GONE);
        }


        /////////  КЭШ   ////////
        if(true) {
            View cardCache = findViewById(R.id.cardCache);

            cardCache.setOnClickListener(new MainMenuClickListener(this, 0));
            cardCache.findViewById(R.id.textCache).setVisibility(View.GONE);
        }


        if(true) {
            findViewById(R.id.btnHelp).setOnClickListener(new MainMenuClickListener(this, 1));
        }


        /////////  ИНФО   ////////
        if(true) {
            ImageButton btInfo = findViewById(R.id.buttonAbout);

            btInfo.setOnClickListener(new MainMenuClickListener(this, 2));
            // The listener is attached even though the button is then hidden.
            btInfo.setVisibility(View.GONE);
        }


        View imageView = findViewById(R.id.imageLicenseNotOpen);

        // The license image may be absent from the layout, so it is hidden only when found.
        if(imageView!=null) {
            imageView.setVisibility(View.GONE);
        }


        // CarouselActivity sets this flag to false in its onCreate, so after the carousel opens
        // once this check stays false.
        if(App.settings.getBoolean("isFirstLaunch")) {
            Intent intent = new Intent(this, CarouselActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        Log.d("myapp.MainActivity", "onDestroy");
    }
}
