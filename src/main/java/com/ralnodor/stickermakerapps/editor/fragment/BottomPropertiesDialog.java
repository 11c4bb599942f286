/*
 * Shows a bottom sheet of brush controls (a color list, a pattern list, size and opacity sliders,
 * undo and redo buttons, a brush-mode radio group, a drawing switch and an eraser checkbox) and
 * passes each choice to a PropertiesListener. The listener comes from setListener, or from the
 * host context during onAttach, and it must be in place before onViewCreated runs. That method
 * looks up every widget, wires its callback, and at once sends pencil mode and drawing enabled.
 * The two sliders share this class as their callback, and picking a color or a pattern closes the
 * sheet.
 */
package com.ralnodor.stickermakerapps.editor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ralnodor.stickermakerapps.R;
import com.ralnodor.stickermakerapps.editor.adapter.ColorPickerAdapter;
import com.ralnodor.stickermakerapps.editor.view.BrushType;
import com.ralnodor.stickermakerapps.editor.view.MagicBrushAdapter;

public class BottomPropertiesDialog extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Null until setListener or onAttach assigns it. When setListener runs before the sheet is
     * attached, a host context that implements the interface replaces it in onAttach.
     */
    private PropertiesListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A sheet restored with a recreated screen (for example on rotation) gets no setListener
        // call, so it takes the screen as its listener.
        if (context instanceof PropertiesListener) listener = (PropertiesListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the sheet's
        // container itself.
        return inflater.inflate(R.layout.fragment_bottom_properties_dialog, container, false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // The seek bar id picks the listener method, and the raw progress goes through unchanged.
        // The from-user flag is not checked, so changes made in code are forwarded too, and any
        // other id is ignored.
        switch (seekBar.getId()) {
            case R.id.sbOpacity:
                if (listener != null) {
                    listener.setOpacity(progress);
                }
                break;
            case R.id.sbSize:
                if (listener != null) {
                    listener.setSize(progress);
                }
                break;
        }
    }

    /**
     * Only progress changes matter, so the touch start and stop callbacks do nothing.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvColors = view.findViewById(R.id.rvColors);
        RecyclerView magicBrush = view.findViewById(R.id.magigbrushrv);
        SeekBar sbOpacity = view.findViewById(R.id.sbOpacity);
        ImageView undoButton = view.findViewById(R.id.undo_brush_draw);
        ImageView redoButton = view.findViewById(R.id.redo_brush_draw);
        SeekBar sbSize = view.findViewById(R.id.sbSize);
        SwitchCompat drawSwitch = view.findViewById(R.id.drawing_switch);
        LinearLayout switchLayout = view.findViewById(R.id.switch_layout);
        LinearLayout checkBoxLayout = view.findViewById(R.id.checkbox_layout);
        AppCompatCheckBox checkBox = view.findViewById(R.id.eraser_check_or_not);
        RadioGroup radioGroup = view.findViewById(R.id.radio_group_brush);
        // Brush modes: 1 = pencil, 2 = neon, 3 = magic
        listener.setBrushMode(1);


        // Both pickers scroll horizontally, so only one of them is shown at a time.
        rvColors.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvColors.setHasFixedSize(true);
        ColorPickerAdapter adapter = new ColorPickerAdapter(getActivity());
        adapter.setColorListener(new ColorPickerAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                if (listener != null) {
                    // This runs only when a listener is set, and dismiss() runs before the color is
                    // passed on.
                    dismiss();
                    listener.setBrushColor(color);
                }
            }
        });
        rvColors.setAdapter(adapter);

        magicBrush.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        magicBrush.setHasFixedSize(true);


        MagicBrushAdapter magicBrushAdapter = new MagicBrushAdapter(getActivity());
        // A chosen pattern goes to the listener before the sheet is dismissed, the reverse of the
        // color path above.
        magicBrushAdapter.setBrushListener(new MagicBrushAdapter.OnBrushSelectedListener() {
            @Override
            public void onBrushSelected(BrushType brushType) {
                listener.applyPattern(brushType);
                dismiss();
            }
        });
        magicBrush.setAdapter(magicBrushAdapter);

        // Undo and redo send no arguments, so the drawing history is kept entirely by the
        // listener.
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.undo();
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.redo();
            }
        });


        // The mode is chosen by matching the checked button's label text. For example, checking
        // "Magic" sends 3, shows the pattern list and hides the color list. A label outside the
        // three leaves mode and visibility unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                RadioButton radioButton = view.findViewById(checkedId);
                if (radioButton.getText().equals("Pencil")) {
                    listener.setBrushMode(1);
                    rvColors.setVisibility(View.VISIBLE);
                    magicBrush.setVisibility(View.GONE);

                } else if (radioButton.getText().equals("Neon")) {
                    listener.setBrushMode(2);
                    rvColors.setVisibility(View.VISIBLE);
                    magicBrush.setVisibility(View.GONE);
                } else if (radioButton.getText().equals("Magic")) {
                    listener.setBrushMode(3);
                    magicBrush.setVisibility(View.VISIBLE);
                    rvColors.setVisibility(View.GONE);
                }
                System.out.println("hjfdsgjfkdg== " + radioButton.getText());
            }
        });
        // Checking the box turns the eraser on and hides its own row with INVISIBLE, which keeps
        // the row's space in the layout. Unchecking turns the eraser off and shows the row again.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                System.out.println("CheckBoxCheck == " + isChecked);
                listener.setEraserEnabled(isChecked);
                if (isChecked) {
                    checkBoxLayout.setVisibility(View.INVISIBLE);
                } else if (!isChecked) checkBoxLayout.setVisibility(View.VISIBLE);
            }
        });


        // Drawing is forced on, and the switch row shown, every time the view is created, whatever
        // state the switch widget starts in.
        listener.setDrawingEnabled(true);
        switchLayout.setVisibility(View.VISIBLE);

        // Turning the switch on also unchecks the eraser box. If the box was checked, that fires
        // the checkbox callback, which sends setEraserEnabled(false) and shows its row. Turning
        // the switch off only hides the row and leaves the eraser state as it was.
        drawSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                System.out.println("Check Drawing Switch== " + isChecked);
                listener.setDrawingEnabled(isChecked);
                if (isChecked) {
                    switchLayout.setVisibility(View.VISIBLE);
                    checkBox.setChecked(false);
                } else if (!isChecked) {
                    switchLayout.setVisibility(View.INVISIBLE);
                }

            }
        });


        // Both sliders report to onProgressChanged, which tells them apart by id.
        sbSize.setOnSeekBarChangeListener(this);
        sbOpacity.setOnSeekBarChangeListener(this);
    }

    /**
     * Call this before the view is created, because onViewCreated calls the listener directly.
     */
    public void setListener(PropertiesListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host, which receives each of the sheet's choices.
     */
    public interface PropertiesListener {
        void setBrushColor(int color);

        void setOpacity(int opacity);

        void setSize(int size);

        /**
         * The Boolean arguments come from autoboxed primitives, so the sheet never passes null.
         */
        void setDrawingEnabled(Boolean toEnable);

        void setBrushMode(int mode);

        void applyPattern(BrushType pattern);

        void undo();

        void redo();

        void setEraserEnabled(Boolean toEnable);


    }
}
