/*
 * Builds a new row of NumberPickers each time show() runs: one for items1, a second when items2 is
 * set, and a third only when both items2 and items3 are set. Picking in column one refills columns
 * two and three from the lists at that index with their first row selected, and picking in column
 * two refills column three. Setters only store values, so they take effect at the next show().
 * Confirming writes the chosen rows back into option1 to option3, so a later show() opens at them.
 */
package cn.beldarix.baseframe.widget.wheelview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.beldarix.baseframe.basebean.Area;

/**
 * A one- to three-column option picker in a dialog (for example province / city / district).
 * Columns two and three follow the row chosen before them. "确定" hands the chosen rows to the
 * OnOptionsSelectListener (options4 is always 0).
 * <p>
 * Use: new OptionsPickerView&lt;T&gt;(context, listener), then setTitleText, setPicker (one or
 * three levels), setSelectOptions, show(). A row shows an Area's name, a String itself, or else
 * the item's toString().
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, int options4, View v);
    }

    private final Context context;
    private final OnOptionsSelectListener listener;
    private CharSequence title = "";
    /**
     * items2.get(i) holds the column-two rows for column-one row i, and items3.get(i).get(j) holds
     * the column-three rows under them.
     */
    private List<T> items1 = Collections.emptyList();
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    /**
     * Requested or last confirmed rows; out-of-range values are clamped by fill when shown.
     */
    private int option1;
    private int option2;
    private int option3;
    private Dialog dialog;
    private NumberPicker picker1;
    private NumberPicker picker2;
    private NumberPicker picker3;
    private DialogInterface.OnDismissListener onDismissListener;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerView<T> setTitleText(CharSequence title) {
        this.title = title == null ? "" : title;
        return this;
    }

    public OptionsPickerView<T> setPicker(List<T> options1Items) {
        return setPicker(options1Items, null, null);
    }

    public OptionsPickerView<T> setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        // A null first list becomes empty, and column one then shows a single blank row.
        items1 = options1Items == null ? Collections.<T>emptyList() : options1Items;
        items2 = options2Items;
        items3 = options3Items;
        return this;
    }

    public OptionsPickerView<T> setSelectOptions(int option1) {
        return setSelectOptions(option1, 0, 0);
    }

    public OptionsPickerView<T> setSelectOptions(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        return this;
    }

    /**
     * Called whenever the picker closes, confirmed or not.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER);
        picker1 = addPicker(root);
        picker2 = items2 != null ? addPicker(root) : null;
        // A third column needs items2 as well, since its rows are looked up through the column-two
        // selection.
        picker3 = items2 != null && items3 != null ? addPicker(root) : null;

        fill(picker1, items1, option1);
        // The stored option2 and option3 apply only when the dialog opens; later changes in column
        // one reset both to row 0.
        refresh2(option2, option3);
        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new province-level row makes the old lower selections meaningless, so both
                // lower columns restart at their first row.
                refresh2(0, 0);
            }
        });
        if (picker2 != null) {
            picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refresh3(0);
                }
            });
        }

        final View content = root;
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(root)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The current wheel values are read only at confirmation; a missing column
                        // reports 0.
                        option1 = picker1.getValue();
                        option2 = picker2 == null ? 0 : picker2.getValue();
                        option3 = picker3 == null ? 0 : picker3.getValue();
                        // With an empty first list the dialog still closes, but no selection is
                        // reported.
                        if (listener != null && !items1.isEmpty()) {
                            listener.onOptionsSelect(option1, option2, option3, 0, content);
                        }
                    }
                })
                .create();
        // Set on every new dialog, so the listener runs on cancel and on confirm alike.
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
    }

    private NumberPicker addPicker(LinearLayout root) {
        NumberPicker picker = new NumberPicker(context);
        // Blocks focus on the picker's text field, so the wheel cannot be typed into and does not
        // open the keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        // A width of 0 with weight 1 gives each column an equal share of the row.
        root.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    private void refresh2(int select2, int select3) {
        if (picker2 == null) {
            return;
        }
        // Column two is chosen by column one's current value, which show() has already set through
        // fill.
        fill(picker2, childAt(items2, picker1.getValue()), select2);
        refresh3(select3);
    }

    private void refresh3(int select3) {
        if (picker3 == null) {
            return;
        }
        List<List<T>> level = childAt(items3, picker1.getValue());
        fill(picker3, childAt(level, picker2.getValue()), select3);
    }

    private static <E> List<E> childAt(List<List<E>> lists, int index) {
        // A null list, an index out of range or a null entry gives an empty list, which fill shows
        // as one blank row.
        if (lists == null || index < 0 || index >= lists.size() || lists.get(index) == null) {
            return Collections.emptyList();
        }
        return lists.get(index);
    }

    private void fill(NumberPicker picker, List<T> items, int select) {
        List<String> labels = new ArrayList<>();
        for (T item : items) {
            labels.add(label(item));
        }
        if (labels.isEmpty()) {
            // A NumberPicker needs at least one value, so an empty level still keeps the range
            // 0..0.
            labels.add("");
        }
        // The old labels are cleared first, so they are not checked against the new range while
        // min and max change.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.size() - 1);
        picker.setDisplayedValues(labels.toArray(new String[0]));
        // The selection is clamped into range: 7 with 5 labels becomes 4, and -1 becomes 0.
        picker.setValue(Math.max(0, Math.min(select, labels.size() - 1)));
    }

    private String label(T item) {
        if (item == null) {
            return "";
        }
        // An Area shows its name, and a null name shows blank.
        if (item instanceof Area) {
            String name = ((Area) item).getName();
            return name == null ? "" : name;
        }
        return item.toString();
    }
}
