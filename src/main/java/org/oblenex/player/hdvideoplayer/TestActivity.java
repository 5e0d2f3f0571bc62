/*
 * Shows testlayout with its toolbar and has StatusBarHelper pad that toolbar for the status bar.
 */
package org.oblenex.player.hdvideoplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import org.oblenex.player.hdvideoplayer.Utils.StatusBarHelper;

public class TestActivity extends AppCompatActivity {
    private Toolbar toolbar;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testlayout);
        toolbar=(Toolbar) findViewById(R.id.demo_pager_toolbar);
        StatusBarHelper.applyStatusBarPadding(toolbar);
    }

}
