/*
 * Renders the home screen of a launched app to a PNG and prints the visible texts of the screen
 * and of any showing dialog. It starts MainActivity with a launcher intent, waits for the book
 * list and for the config stored by the update check, then draws the window's decor view into a
 * bitmap. When a dialog is showing, the bitmap is dimmed and the dialog's window is drawn centred
 * over it. The qualifiers fix the screen size and density, and native graphics mode makes
 * View.draw produce real pixels.
 */
package com.tallerio.granthsampada;

import static com.tallerio.granthsampada.TestSupportKt.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.book.network.BookServer;
import app.settings.AppPreferences;

import com.tallerio.granthsampada.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric (left out of normal test runs): the launcher's MainActivity
 * with the real GranthSampada application, then writes the screen to target/start.png and prints
 * the texts shown. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The update check asks the book server stand-in on this machine.
        BookServer server = new BookServer();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The list is read from the activity rather than from a fragment, so the cast fails if the
        // view is absent.
        waitFor("the book list", () -> ((RecyclerView) activity.findViewById(R.id.rvBooks)).getAdapter().getItemCount() > 0);
        // cnfUrl becomes non-empty only once the update check has stored its config.
        waitFor("the update check", () -> !AppPreferences.get(activity).getCnfUrl().isEmpty());
        server.close();

        View screen = activity.getWindow().getDecorView();
        // ARGB_8888 keeps an alpha channel, so the dim layer and dialog blend over the screen
        // image.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // An alpha of 0x99 is 153 of 255, so the black layer darkens the screen image to about
            // 40 percent of its brightness.
            canvas.drawColor(Color.argb(0x99, 0, 0, 0));
            // save and restore keep the translation from applying to anything drawn later on the
            // same canvas.
            canvas.save();
            // Half the size difference on each axis centres the dialog: a 720 px wide bitmap and a
            // 600 px wide dialog give a 60 px offset.
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
            System.out.println("Dialog:");
            printTexts(window);
        }
        // The build.dir system property chooses the output folder, falling back to target.
        File png = new File(System.getProperty("build.dir", "target"), "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 does not affect the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first in child order, printing each non-empty TextView.
     */
    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
