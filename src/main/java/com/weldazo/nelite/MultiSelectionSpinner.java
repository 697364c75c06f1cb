/*
 * Turns a spinner into a multi-select: a tap opens an AlertDialog of check boxes built from items
 * and the selection array, and each tick updates that array, rewrites the spinner's one adapter
 * entry with the ticked names, and then reports the whole current selection to the listener. Until
 * setItems runs, the list is empty and the dialog has nothing to tick.
 */
package com.weldazo.nelite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner whose tap opens a dialog where several entries can be ticked. The spinner shows the
 * ticked entries. The listener hears each change of the ticks, with the positions in the list given
 * to setItems; setItems itself ticks nothing and tells the listener nothing.
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    public interface OnMultipleItemsSelectedListener {
        void selectedIndices(List<Integer> indices);

        void selectedStrings(List<String> strings);
    }

    ArrayList<String> items = new ArrayList<>();
    /**
     * Parallel to items: selection[i] is true when items.get(i) is ticked; setItems resets it to
     * all false.
     */
    boolean[] selection = new boolean[0];
    ArrayAdapter<String> simple_adapter;
    OnMultipleItemsSelectedListener listener;

    public MultiSelectionSpinner(Context context) {
        super(context);
        init(context);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The adapter holds at most one string, the joined selection, which is what the closed
        // spinner displays.
        simple_adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(simple_adapter);
    }

    public void setListener(OnMultipleItemsSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
        selection = new boolean[items.size()];
        show_selection();
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMultiChoiceItems(items.toArray(new String[items.size()]), selection, this);
        builder.setPositiveButton("OK", null);
        builder.show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        selection[which] = isChecked;
        show_selection();
        if (listener != null) {
            List<Integer> indices = new ArrayList<>();
            List<String> strings = new ArrayList<>();
            // Both lists are rebuilt from the whole array on each tick, e.g. items A, B, C with A
            // and C ticked give [0, 2] and [A, C], and selectedIndices is called before
            // selectedStrings.
            for (int i = 0; i < selection.length; i++) {
                if (selection[i]) {
                    indices.add(i);
                    strings.add(items.get(i));
                }
            }
            listener.selectedIndices(indices);
            listener.selectedStrings(strings);
        }
    }

    private void show_selection() {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < selection.length; i++) {
            if (selection[i])
                strings.add(items.get(i));
        }
        simple_adapter.clear();
        simple_adapter.add(TextUtils.join(", ", strings));
    }
}
