// STAND-IN (stubs/, named in README.md): not part of the SDK; see the summary below.
package com.garreren.standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garreren.platformWrap.Platform;

/// <summary>
/// STAND-IN for a game's main activity (README, stubs/): it initializes the SDK once and forwards
/// its lifecycle calls and activity results to Platform, as a game does.
/// </summary>
public class ExampleHostActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        setContentView(view);
        Platform.Instance().Initialize(this, view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Platform.Instance().OnActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Platform.Instance().OnNewIntent(intent);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Platform.Instance().OnPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Platform.Instance().OnResume();
    }

    @Override
    protected void onDestroy()
    {
        Platform.Instance().OnDestroy();
        super.onDestroy();
    }
}
