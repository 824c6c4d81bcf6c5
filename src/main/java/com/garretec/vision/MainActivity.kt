/*
 * Hosts the app's root screen: the activity stores itself in a companion field that other code
 * reads through MainActivity.instance, and the companion's two launch helpers both fire a plain
 * explicit intent for this class, differing only in the warning they log. Its Compose content is
 * empty, while Greeting and its preview render a themed text line.
 */
package com.garretec.vision

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.garretec.vision.ui.theme.GarreTecTheme

private const val TAG:String = "myapp.MainActivity"

class MainActivity : ComponentActivity() {

    companion object {
        /**
         * Assigned in the init block, so it always points at the most recently constructed
         * MainActivity; reading it before any has been created throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: MainActivity

        fun startAsRoot(context: Context) {
            Log.w(TAG, "startAsRoot by ${context.javaClass.name}")
            context.startActivity(Intent(context, MainActivity::class.java))
        }

        fun backToExisted(context: Context) {
            Log.w(TAG, "backToExisted from ${context.javaClass.name}")
            // The intent carries no flags, so the system's default launch rules decide whether a
            // new instance is created.
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }

    init {
        instance = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
        }
    }
}

@Composable
fun Greeting(name: String, modifier: Modifier = Modifier) {
    Text(
        text = "Hello $name!",
        modifier = modifier
    )
}

@Preview(showBackground = true)
@Composable
fun GreetingPreview() {
    GarreTecTheme {
        Greeting("Android")
    }
}
