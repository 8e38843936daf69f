package testsupport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What a screen shows: its visible texts, and the view that shows a text. */
public final class Views {
    private Views() {
    }

    /** The visible text views under root, depth first. */
    public static List<TextView> textViews(View root) {
        List<TextView> views = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView) {
            views.add((TextView) root);
        }
        if (root.getVisibility() == View.VISIBLE && root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(textViews(((ViewGroup) root).getChildAt(i)));
            }
        }
        return views;
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : textViews(root)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** The first visible view under root that shows the text. */
    public static TextView find(View root, String text) {
        for (TextView view : textViews(root)) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no view shows " + text + " in " + texts(root));
    }
}
