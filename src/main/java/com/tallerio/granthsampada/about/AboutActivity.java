/*
 * Shows an about screen with a toolbar that has an up arrow and a text view with the app version.
 * Companion.start opens it from any context. Pressing the toolbar's home button closes the
 * activity, and views are looked up once through a per-activity map.
 */
package com.tallerio.granthsampada.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.tallerio.granthsampada.MainActivity2;
import com.tallerio.granthsampada.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class AboutActivity extends MainActivity2 {
    /**
     * Created on the first lookup and holds one entry per view id for the life of the activity.
     */
    private HashMap viewCache;

    public static final class Companion {
        private Companion() {
        }

        /**
         * Starts the activity with a plain explicit intent that carries no extras.
         */
        public final void start(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent(context, AboutActivity.class);
            context.startActivity(intent);
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about);
        this.setSupportActionBar((Toolbar)this.findCachedViewById(R.id.toolbar));
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Inherited flag from MainActivity2, set after the toolbar is installed as the action bar.
        this.homeAsUpEnabled = true;
        TextView textViewVersion = (TextView)this.findCachedViewById(R.id.textViewVersion);
        Intrinsics.checkExpressionValueIsNotNull(textViewVersion, "textViewVersion");
        // The version string is a fixed value passed into the app_version format string.
        textViewVersion.setText(this.getString(R.string.app_version, "1.7.11"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // The up arrow finishes the screen rather than navigating to a parent; other items go to
        // MainActivity2.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    // Looks up a view by id once and keeps it for later calls
    public View findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(viewId);
        // A missing view is stored as null, so the next call for that id calls findViewById again.
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    public static final AboutActivity.Companion Companion = new AboutActivity.Companion((DefaultConstructorMarker)null);


}
