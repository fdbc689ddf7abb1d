// Stand-in for Unity's launcher activity com.unity3d.player.UnityPlayerActivity: does the game's start-up
// part as Unity and the game's scripts would (MyPlatform.Init, then the lifecycle calls), over a plain game view.
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.almevia.MyPlatform;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A plain FrameLayout stands in for the game. Unity's own activity instead creates a
        // UnityPlayer view, forwards lifecycle calls to it, and never calls MyPlatform itself.
        FrameLayout gameView = new FrameLayout(this);
        gameView.setBackgroundColor(Color.rgb(24, 32, 48));
        setContentView(gameView);
        MyPlatform.Init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyPlatform.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MyPlatform.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyPlatform.onResume(this);
    }

    @Override
    protected void onPause() {
        MyPlatform.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        MyPlatform.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MyPlatform.onDestory(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        MyPlatform.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyPlatform.onActivityResult(this, requestCode, resultCode, data);
    }
}
