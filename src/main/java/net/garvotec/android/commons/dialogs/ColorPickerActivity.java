/*
 * Runs a color-picking screen that takes a start color and options from the launching Intent or
 * from saved state. The user edits the color on HSV, RGB and hex tabs and, optionally, picks from
 * recent colors, and the choice comes back as an activity result. All editing goes through the
 * selectedColor field plus a separate alpha field. Slider listeners rebuild selectedColor from one
 * component, while setColor pushes a whole color out to the sliders, labels and previews. The
 * syncEnabled flag is cleared whenever code moves sliders, so their listeners only refresh labels
 * and preview and do not write back. On OK or a recent-color tap, the result carries the color, an
 * updated recent-colors list and the current tab tag, under the same keys the screen reads on
 * start.
 */
package net.garvotec.android.commons.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.garvotec.android.commons.R;
import net.garvotec.android.commons.components.ColorRectangle;

/**
 * Expects the layout to hold, inside each of the HSV, RGB and hex tab panels, its own copy of the
 * OK, Cancel and Transparent buttons and the preview views, which forEachTabView looks up per
 * panel.
 */
public class ColorPickerActivity extends Activity {

    /**
     * The color being edited, as ARGB; the sliders and previews are derived from it, and it is
     * what the OK path returns.
     */
    private int selectedColor;
    /**
     * When false, the working alpha stays 255 and the alpha rows and Transparent buttons are
     * hidden.
     */
    private boolean allowTransparency;
    private boolean allowRecentColors;
    private TextView hueTv;
    private TextView saturationTv;
    private TextView lightnessTv;
    private TextView redTv;
    private TextView greenTv;
    private TextView blueTv;
    private SeekBar hueSeekBar;
    private SeekBar saturationSeekBar;
    private SeekBar lightnessSeekBar;
    private SeekBar redSeekBar;
    private SeekBar greenSeekBar;
    private SeekBar blueSeekBar;
    private SeekBar alphaHsvSeekBar;
    private SeekBar alphaRgbSeekBar;
    private TextView alphaRgbTv;
    private TextView alphaHsvTv;
    private EditText codeEdit;
    private Button previewButton;
    /**
     * Gate for slider listeners: while false, a progress change only refreshes preview and label
     * and leaves selectedColor alone. Code that sets progress itself clears it first and sets it
     * back afterwards.
     */
    private boolean syncEnabled = true;
    /**
     * Alpha from 0 to 255 used when the RGB and HSV sliders rebuild selectedColor, so those
     * sliders take their alpha from here and not from selectedColor.
     */
    private int alpha;
    private TabHost tabHost;

    private ValueFormatter percentFormatter;
    /**
     * Rectangles of the recent tab in RECENT_COLOR_IDS order; stays null when recent colors are
     * off, which encodeRecentColors accepts.
     */
    private ColorRectangle[] recentRectangles;

    /**
     * Turns a slider progress into the text of its label.
     */
    private static interface ValueFormatter {
        String format(int value);
    }

    /**
     * Per-slider behavior: onProgress folds a progress into selectedColor and runs only while
     * syncEnabled is true; bindLabel hands over the label view so it can be stored in a field.
     */
    private static interface SliderBinding {
        void onProgress(int value);

        void bindLabel(TextView label);
    }

    /**
     * View ids of the rectangles shown on the recent colors tab.
     */
    static final int[] RECENT_COLOR_IDS = {
            R.id.recentColorRectangle0, R.id.recentColorRectangle1, R.id.recentColorRectangle2,
            R.id.recentColorRectangle3, R.id.recentColorRectangle4, R.id.recentColorRectangle5,
            R.id.recentColorRectangle6, R.id.recentColorRectangle7, R.id.recentColorRectangle8
    };

    /**
     * Reads the color and flags from saved state when recreating, else from the Intent, builds the
     * tabs, fills the recent tab, wires the views, then shows the color and selects the requested
     * tab.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_picker_layout);

        Intent intent = getIntent();
        // ----------- Reading preset values ----------
        if (savedInstanceState != null) {
            selectedColor = savedInstanceState.getInt(ARG_SELECTED_COLOR, Color.BLACK);
            allowTransparency = savedInstanceState.getBoolean(ARG_ALLOW_TRANSPARENCY, false);
            allowRecentColors = savedInstanceState.getBoolean(ARG_ALLOW_RECENT_COLORS, false);
        } else {
            selectedColor = intent.getIntExtra(ARG_SELECTED_COLOR, Color.BLACK);
            allowTransparency = intent.getBooleanExtra(ARG_ALLOW_TRANSPARENCY, false);
            allowRecentColors = intent.getBooleanExtra(ARG_ALLOW_RECENT_COLORS, false);
        }
        // Without transparency the working alpha is fixed at 255; with it, the start color's own
        // alpha is used, e.g. 0x80FF0000 gives 128.
        alpha = allowTransparency ? Color.alpha(selectedColor) : 0xFF;

        // ----------- Tabs widget (HSV, RGB, HEX) ----------
        tabHost = findViewById(R.id.tabhost);
        tabHost.setup();

        // Tabs are added as HSV, RGB, hex, then recent; this order must match TAB_TAGS, since tab
        // indices and tags are mapped through that array.
        TabHost.TabSpec spec;
        spec = tabHost.newTabSpec(TAB_HSV);
        spec.setContent(R.id.tabHsv);
        spec.setIndicator(
                getResources().getText(R.string.color_picker_tab_hsv),
                getResources().getDrawable(R.drawable.hsv32));
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec(TAB_RGB);
        spec.setContent(R.id.tabRgb);
        spec.setIndicator(
                getResources().getText(R.string.color_picker_tab_rgb),
                getResources().getDrawable(R.drawable.rgb32));
        tabHost.addTab(spec);


        spec = tabHost.newTabSpec(TAB_HEX);
        spec.setContent(R.id.tabHex);
        spec.setIndicator(
                getResources().getText(R.string.color_picker_tab_hex),
                getResources().getDrawable(R.drawable.hex32));
        tabHost.addTab(spec);

        if (allowRecentColors) {
            spec = tabHost.newTabSpec(TAB_RECENT_COLORS);
            spec.setContent(R.id.tabRecentColors);
            spec.setIndicator(
                    getResources().getText(R.string.color_picker_tab_recent_colors),
                    getResources().getDrawable(R.drawable.recent32));
            tabHost.addTab(spec);

            // initialize presets
            String encoded = savedInstanceState != null ? savedInstanceState.getString(ARG_RECENT_COLOR_CODES) :
                    intent.getStringExtra(ARG_RECENT_COLOR_CODES);
            // none passed yet, or none shown when the state was saved
            final String[] codes = encoded == null || encoded.length() == 0 ? new String[0] : encoded.split(",");
            // One rectangle per id: codes beyond the nine ids are ignored and rectangles without a
            // code are hidden, so encodeRecentColors later sees only the shown ones.
            recentRectangles = new ColorRectangle[RECENT_COLOR_IDS.length];
            for (int i = 0; i < RECENT_COLOR_IDS.length; i++) {
                ColorRectangle rectangle = findViewById(RECENT_COLOR_IDS[i]);
                recentRectangles[i] = rectangle;
                if (i < codes.length) {
                    rectangle.setVisibility(View.VISIBLE);
                    // A code made only of hex digits, such as FF00FF00, gets a '#' to become
                    // #FF00FF00; anything else goes to Color.parseColor as given, which throws
                    // IllegalArgumentException for text it does not recognize.
                    final int color = codes[i].matches("[a-f0-9A-F]+") ? Color.parseColor("#" + codes[i]) : Color.parseColor(codes[i]);
                    rectangle.setColor(color);
                    // Tapping a recent color picks it and closes at once with a result.
                    rectangle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setColor(color);
                            returnResult();
                        }
                    });
                    // A long press loads the color for further editing instead of returning.
                    rectangle.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            setColor(color);
                            tabHost.setCurrentTab(0); // switch to HSV tab
                            return true;
                        }
                    });
                } else {
                    rectangle.setVisibility(View.GONE);
                }
            }
        } else {
            // hide the recent color rectangles and their hint
            for (int recentColorId : RECENT_COLOR_IDS) {
                findViewById(recentColorId).setVisibility(View.GONE);
            }
            findViewById(R.id.colorPickerLongPressToEditTxt).setVisibility(View.GONE);
        }

        // Must come before the tab listener and setColor, which both use the slider and label
        // fields bound here.
        setupViews();
        // On a tab change, only the tab being shown gets its sliders refreshed from selectedColor;
        // sync is off meanwhile so the moved sliders don't write back.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
                syncEnabled = false;     //to prevent the slider listeners from changing the color
                if (tabId.equals(TAB_HSV)) {
                    updateHsvViews();
                } else if (tabId.equals(TAB_RGB)) {
                    updateRgbViews();
                }
                updatePreview(selectedColor);
                syncEnabled = true;
            }

        });
        // Pushes the start color to the sliders, labels and previews.
        setColor(selectedColor);

        // ----------- select tab ----------
        String selectedTab = savedInstanceState != null ? savedInstanceState.getString(ARG_SELECTED_TAB) : intent.getStringExtra(ARG_SELECTED_TAB);
        // An absent or unknown tag falls back to the HSV tab.
        tabHost.setCurrentTab(indexOfTab(selectedTab));
    }

    /**
     * Returns the position of tag in TAB_TAGS, or 0 for null or no match.
     */
    private int indexOfTab(String tag) {
        if (tag != null) {
            for (int i = 0; i < TAB_TAGS.length; i++) {
                if (tag.equals(TAB_TAGS[i])) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Binds the hex preview button, the six color sliders and two alpha sliders, the OK, Cancel
     * and Transparent buttons of each tab and the plus and minus step buttons; the label fields
     * are filled through each SliderBinding.
     */
    public void setupViews() {
        codeEdit = findViewById(R.id.etCode);
        previewButton = findViewById(R.id.bPreviewCode);
        previewButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // After trimming, accepts any number of leading '#' followed by exactly eight hex
                // digits, e.g. '##80ff0000' gives red at alpha 128; six-digit codes fail and show
                // a toast.
                Pattern pat = Pattern.compile("#*([a-fA-F0-9]{8,8})");  // pattern for AARRGGBB hexa code
                Matcher matcher = pat.matcher(codeEdit.getText().toString().trim());
                if (matcher.matches()) {
                    String code = matcher.group(1).toLowerCase();
                    int color = Color.parseColor("#" + code);
                    // selectedColor takes the typed alpha, but the alpha field and the alpha
                    // sliders keep their current value.
                    setColor(color);
                } else {
                    Toast.makeText(ColorPickerActivity.this, R.string.invalid_hexa_code, Toast.LENGTH_LONG).show();
                }
            }
        });

        // ------------ HSV --------------
        hueSeekBar = bindSlider(R.id.hue, R.id.hueTvNum, new ValueFormatter() {
            public String format(int value) {
                return Integer.toString((int) (value * 360f / 255f)) + "\u00b0";
            }
        }, new SliderBinding() {
            public void onProgress(int value) {
                // Rebuilds from the current color's HSV so only the hue changes; saturation and
                // value come from selectedColor.
                float[] hsv = toHsv(selectedColor);
                hsv[0] = 360f * value / 255f;
                selectedColor = hsvToColor(hsv, alpha);
            }

            public void bindLabel(TextView label) {
                hueTv = label;
            }
        });

        saturationSeekBar = bindSlider(R.id.saturation, R.id.saturationTvNum, new SliderBinding() {
            public void onProgress(int value) {
                float[] hsv = toHsv(selectedColor);
                // Saturation progress 0 to 255 maps to 0 to 1, e.g. 51 gives 0.2.
                hsv[1] = value / 255f;
                selectedColor = hsvToColor(hsv, alpha);
            }

            public void bindLabel(TextView label) {
                saturationTv = label;
            }
        });

        lightnessSeekBar = bindSlider(R.id.lightness, R.id.lightnessTvNum, new SliderBinding() {
            public void onProgress(int value) {
                float[] hsv = toHsv(selectedColor);
                // Sets hsv[2], the HSV value component, from progress the same way.
                hsv[2] = value / 255f;
                selectedColor = hsvToColor(hsv, alpha);
            }

            public void bindLabel(TextView label) {
                lightnessTv = label;
            }
        });

        // ------------ RGB --------------
        redSeekBar = bindSlider(R.id.seekBarRed, R.id.redTvNum, new SliderBinding() {
            public void onProgress(int value) {
                // Each RGB slider replaces one channel and reapplies the alpha field.
                selectedColor = Color.argb(alpha, value, Color.green(selectedColor), Color.blue(selectedColor));
            }

            public void bindLabel(TextView label) {
                redTv = label;
            }
        });
        greenSeekBar = bindSlider(R.id.seekBarGreen, R.id.greenTvNum, new SliderBinding() {
            public void onProgress(int value) {
                selectedColor = Color.argb(alpha, Color.red(selectedColor), value, Color.blue(selectedColor));
            }

            public void bindLabel(TextView label) {
                greenTv = label;
            }
        });
        blueSeekBar = bindSlider(R.id.seekBarBlue, R.id.blueTvNum, new SliderBinding() {
            public void onProgress(int value) {
                selectedColor = Color.argb(alpha, Color.red(selectedColor), Color.green(selectedColor), value);
            }

            public void bindLabel(TextView label) {
                blueTv = label;
            }
        });

        // ------------ Alpha Slider (both RGB and HSV) --------------
        percentFormatter = new ValueFormatter() {
            public String format(int alpha) {
                return Integer.toString((int) (alpha * 100f / 255f)) + "%";
            }
        };
        alphaRgbSeekBar = bindSlider(R.id.seekBarAlphaRgb, R.id.alphaRgbTvNum, percentFormatter, new SliderBinding() {
            public void onProgress(int value) {
                // Besides updating alpha, calls setColor so the other tab's alpha slider and the
                // labels follow; setColor turns sync off, so the moves it causes don't loop back
                // here.
                alpha = value;
                selectedColor = withAlpha(selectedColor, alpha);
                setColor(selectedColor);
            }

            public void bindLabel(TextView label) {
                alphaRgbTv = label;
            }
        });
        alphaHsvSeekBar = bindSlider(R.id.alphaHsv, R.id.alphaHsvTvNum, percentFormatter, new SliderBinding() {
            public void onProgress(int value) {
                alpha = value;
                selectedColor = withAlpha(selectedColor, alpha);
                setColor(selectedColor);
            }

            public void bindLabel(TextView label) {
                alphaHsvTv = label;
            }
        });
        // Without transparency both alpha rows are removed, leaving alpha at 255.
        if (!allowTransparency) {
            hideRow(R.id.alphaHsvLayout, R.id.alphaHsv);
            hideRow(R.id.alphaRgbLayout, R.id.seekBarAlphaRgb);
        }

        //-------------- OK | Cancel -------------------
        forEachTabView(R.id.colorPikrButtonOK, new ViewConsumer<Button>() {

            public void accept(Button button) {
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        returnResult();
                    }
                });
            }
        });
        forEachTabView(R.id.colorPikrButtonCancel, new ViewConsumer<Button>() {

            public void accept(Button button) {
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Cancel sends no extras, so the caller gets no color or recent list.
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
            }
        });

        forEachTabView(R.id.colorPikrButtonTransparent, new ViewConsumer<Button>() {

            public void accept(Button button) {
                if (allowTransparency) {
                    button.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // Alpha is zeroed before setColor because setColor shows the alpha
                            // field on the alpha sliders; the resulting color is fully transparent
                            // black, 0x00000000.
                            alpha = 0;
                            setColor(Color.TRANSPARENT);
                        }
                    });
                } else {
                    button.setVisibility(View.GONE);
                }
            }
        });

        // ---------------- Plus Minus - Wiring ---------------
        wireStepButtons(R.id.tabRgb, R.id.seekBarRed, R.id.seekBarGreen, R.id.seekBarBlue, R.id.seekBarAlphaRgb);
        wireStepButtons(R.id.tabHsv, R.id.hue, R.id.saturation, R.id.lightness, R.id.alphaHsv);
    }

    /**
     * Replaces the alpha byte and keeps red, green and blue, e.g. 0xFF336699 with alpha 0x40 gives
     * 0x40336699.
     */
    private int withAlpha(int selectedColor, int alpha) {
        return Color.argb(alpha, Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor));
    }

    private int hsvToColor(float[] hsv, int alpha) {
        return Color.HSVToColor(alpha, hsv);
    }

    /**
     * Returns OK with the color, the recent list with that color put first, and the current tab's
     * tag, then closes. With recent colors off, recentRectangles is null and the list holds just
     * this color.
     */
    private void returnResult() {
        Intent resIntent = new Intent();
        resIntent.putExtra(ARG_SELECTED_COLOR, selectedColor);
        resIntent.putExtra(ARG_RECENT_COLOR_CODES, encodeRecentColors(selectedColor, recentRectangles));
        resIntent.putExtra(ARG_SELECTED_TAB, TAB_TAGS[tabHost.getCurrentTab()]);
        setResult(RESULT_OK, resIntent);
        finish();
    }

    /**
     * Encode colors to a comma separated string of "AARRGGBB" hexa codes, without duplicates.
     *
     * @param color     color put first, may be null
     * @param rectangles array of rectangles whose visible colors follow
     * @return comma separated codes
     */
    private String encodeRecentColors(Integer color, ColorRectangle[] rectangles) {
        // LinkedHashSet keeps insertion order and drops repeats, so the picked color stays first
        // and is not listed twice: picking FFFF0000 with recents FF00FF00, FFFF0000 yields
        // 'FFFF0000,FF00FF00'. The picked color plus nine shown can give ten codes; the next
        // launch shows only the first nine.
        Set<String> codes = new LinkedHashSet<String>();
        if (color != null) {
            addHexCode(color, codes);
        }
        if (rectangles != null) {
            for (ColorRectangle r : rectangles) {
                if (r != null && r.getVisibility() == View.VISIBLE) {
                    addHexCode(r.getColor(), codes);
                }
            }
        }
        StringBuilder buffer = new StringBuilder();
        for (String code : codes) {
            buffer.append(code);
            buffer.append(",");
        }
        // Drops the trailing comma; with no codes the result is an empty string, which onCreate
        // reads as no recent colors.
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }

    private void addHexCode(int color, Set<String> codes) {
        // %08X prints the int as unsigned, zero-padded, upper-case hex, so 0xFF00FF00 becomes
        // 'FF00FF00', which still matches the hex-digit check in onCreate.
        codes.add(String.format("%08X", color));
    }

    /**
     * Uses a plain decimal label, e.g. progress 200 shows '200'.
     */
    private SeekBar bindSlider(int rowId, int labelId, SliderBinding binding) {
        return bindSlider(rowId, labelId, new ValueFormatter() {
            public String format(int value) {
                return String.valueOf(value);
            }
        }, binding);
    }

    private SeekBar bindSlider(int rowId, int labelId, final ValueFormatter formatter, final SliderBinding binding) {
        // The first id is the row layout that holds the seek bar and the second is the text view
        // used as its label.
        final TextView label = (TextView) findViewById(labelId);
        // The seek bar is found inside the row by the slider id that every row reuses.
        final SeekBar seekBar = ((SeekBar) findViewById(rowId).findViewById(R.id.colorPikrSlidrButtonSeekBar));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes made while sync is on, such as drags and step buttons, alter the
                // color; preview and label refresh on every change, including those made by
                // setColor.
                if (syncEnabled) {
                    binding.onProgress(progress);
                }
                updatePreview(selectedColor);
                label.setText(formatter.format(progress));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Hands the label to the binding so it lands in its field, which the update methods below
        // write to later.
        binding.bindLabel(label);
        return seekBar;
    }


    /**
     * Called on switching to the RGB tab with sync off, so the slider moves only redraw.
     */
    private void updateRgbViews() {
        setBlueProgress(Color.blue(selectedColor));
        setRedProgress(Color.red(selectedColor));
        setGreenProgress(Color.green(selectedColor));
        setAlphaRgbProgress(alpha);
    }

    /**
     * Called on switching to the HSV tab with sync off; all three components come from one HSV
     * conversion of selectedColor.
     */
    private void updateHsvViews() {
        float[] hsv = toHsv(selectedColor);
        updateHue(hsv);
        updateSaturation(hsv);
        updateLightness(hsv);
        setAlphaHsvProgress(alpha);
    }

    /**
     * For each listed row in the given panel, plus and minus move that row's seek bar by one
     * within 0 and its max; the seek bar listener then updates the color as it would for a drag.
     */
    private void wireStepButtons(int layoutId, int... rowIds) {
        View panel = findViewById(layoutId);


        for (int rowId : rowIds) {
            LinearLayout wrapper = (LinearLayout) panel.findViewById(rowId);
            final Button plusButton = (Button) wrapper.findViewById(R.id.colorPikrSlidrButtonPlus);
            final Button minusButton = (Button) wrapper.findViewById(R.id.colorPikrSlidrButtonMinus);
            final SeekBar seekBar = (SeekBar) wrapper.findViewById(R.id.colorPikrSlidrButtonSeekBar);

            plusButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    int progress = seekBar.getProgress();
                    if (progress < seekBar.getMax()) {
                        seekBar.setProgress(progress + 1);
                    }
                }
            });

            minusButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    int progress = seekBar.getProgress();
                    if (progress > 0) {
                        seekBar.setProgress(progress - 1);
                    }
                }
            });
        }
    }

    /**
     * Hides the whole row, then the view with seekBarId if one is found.
     */
    private void hideRow(int rowId, int seekBarId) {
        findViewById(rowId).setVisibility(View.GONE);
        View view = findViewById(seekBarId);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Callback applied to one view per tab panel.
     */
    private static interface ViewConsumer<T extends View> {
        void accept(T view);
    }


    /**
     * Looks up viewId separately in the HSV, RGB and hex panels, since each holds its own copy,
     * and passes each found view to consumer.
     */
    private void forEachTabView(int viewId, ViewConsumer consumer) {
        consumer.accept(findViewById(R.id.tabHsv).findViewById(viewId));
        consumer.accept(findViewById(R.id.tabRgb).findViewById(viewId));
        consumer.accept(findViewById(R.id.tabHex).findViewById(viewId));
    }

    /**
     * The bar is rounded but the label truncated, and the label is written after setProgress so it
     * replaces the listener's text: a value of 0.5 gives 127.5, so progress 128 and label '127'.
     */
    private void updateLightness(float[] hsv) {
        lightnessSeekBar.setProgress((int) (hsv[2] * 255f + 0.5f));
        setLightnessText((int) (hsv[2] * 255f));
    }

    private void setLightnessText(int value) {
        lightnessTv.setText(Integer.toString(value));
    }

    /**
     * Same rounding and truncation as updateLightness, applied to saturation.
     */
    private void updateSaturation(float[] hsv) {
        saturationSeekBar.setProgress((int) (hsv[1] * 255f + 0.5f));
        setSaturationText((int) (hsv[1] * 255f));
    }


    /**
     * Sets the bar, then the label, to the channel value from 0 to 255.
     */
    private void setRedProgress(int red) {
        redSeekBar.setProgress(red);
        setRedText(red);
    }

    private void setGreenProgress(int green) {
        greenSeekBar.setProgress(green);
        setGreenText(green);
    }

    private void setBlueProgress(int blue) {
        blueSeekBar.setProgress(blue);
        setBlueText(blue);
    }

    /**
     * Alpha labels use the percent format, matching the slider listener.
     */
    private void setAlphaRgbProgress(int a) {
        alphaRgbSeekBar.setProgress(a);
        setAlphaRgbText(a);
    }

    private void setAlphaRgbText(int a) {
        alphaRgbTv.setText(percentFormatter.format(a));
    }

    private void setAlphaHsvText(int a) {
        alphaHsvTv.setText(percentFormatter.format(a));
    }


    private void setAlphaHsvProgress(int a) {
        alphaHsvSeekBar.setProgress(a);
        setAlphaHsvText(a);
    }

    private void setRedText(int red) {
        redTv.setText(Integer.toString(red));
    }


    private void setGreenText(int green) {
        greenTv.setText(Integer.toString(green));
    }

    private void setBlueText(int blue) {
        blueTv.setText(Integer.toString(blue));
    }

    private void setSaturationText(int saturation) {
        saturationTv.setText(Integer.toString(saturation));
    }

    /**
     * Hue is truncated to whole degrees before scaling, and the label shows degrees rather than
     * progress: hue 180 gives progress 127 (180 × 255 / 360 = 127.5) and label '180°'.
     */
    private void updateHue(float[] hsv) {
        int hue = (int) hsv[0];
        hueSeekBar.setProgress((int) (hue * 255f / 360f));
        setHueText(hue);
    }

    /**
     * Color.colorToHSV fills hue 0 to 360 and saturation and value 0 to 1; alpha is ignored.
     */
    private float[] toHsv(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv;
    }


    private void setHueText(int hue) {
        hueTv.setText(String.format("%d\u00b0", hue));
    }

    /**
     * Writes '#AARRGGBB' to the code field and to the hex labels of all three panels and paints
     * their preview frames. The label text is black when the HSV value is above 0.5 and white
     * otherwise, e.g. 0xFF202020 has value 0.125 and gets white.
     */
    private void updatePreview(final int color) {
        final String hex = "#" + String.format("%08X", color);
        codeEdit.setText(hex);


        forEachTabView(R.id.colorPikrTvRGB, new ViewConsumer<TextView>() {
            public void accept(TextView view) {
                view.setText(hex);
                int textColor = toHsv(color)[2] > 0.5 ? Color.BLACK : Color.WHITE;
                view.setTextColor(textColor);
            }
        });

        forEachTabView(R.id.colorPikrColorPreviewNew, new ViewConsumer<FrameLayout>() {
            public void accept(FrameLayout view) {
                view.setBackgroundColor(color);
            }
        }
        );
    }

    /**
     * Makes color the selected color and moves the sliders, labels and previews to match. Sync is
     * off during the moves because each listener would otherwise rebuild selectedColor from its
     * rounded progress, e.g. hue 180 becomes progress 127 and would come back as 179.3°.
     */
    public void setColor(int color) {
        selectedColor = color;
        syncEnabled = false;     //to prevent the slider listeners from changing the color
        float[] hsv = toHsv(color);
        updateHue(hsv);
        updateLightness(hsv);
        updateSaturation(hsv);

        setRedProgress(Color.red(color));
        setGreenProgress(Color.green(color));
        setBlueProgress(Color.blue(color));
        updatePreview(color);

        // The alpha sliders show the alpha field, not the alpha of color; callers that change
        // transparency set that field first.
        setAlphaRgbProgress(alpha);
        setAlphaHsvProgress(alpha);

        syncEnabled = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(ARG_SELECTED_COLOR, selectedColor);
        outState.putBoolean(ARG_ALLOW_TRANSPARENCY, allowTransparency);
        outState.putBoolean(ARG_ALLOW_RECENT_COLORS, allowRecentColors);
        outState.putString(ARG_RECENT_COLOR_CODES, encodeRecentColors(null, recentRectangles));
        outState.putString(ARG_SELECTED_TAB, TAB_TAGS[tabHost.getCurrentTab()]);
    }

    /**
     * Tag of the tab to open, read on start and returned with the result.
     */
    public static final String ARG_SELECTED_TAB = "selected.tab";
    /**
     * Tab tags, which are also the values accepted for ARG_SELECTED_TAB.
     */
    public static final String TAB_HSV = "hsv";
    public static final String TAB_RGB = "rgb";
    public static final String TAB_HEX = "hex";
    public static final String TAB_RECENT_COLORS = "rec";
    /**
     * Indexed by tab position, so its order must stay that of the addTab calls in onCreate.
     */
    private static String[] TAB_TAGS = new String[]{TAB_HSV, TAB_RGB, TAB_HEX, TAB_RECENT_COLORS};

    /**
     * Int ARGB color: the start color on launch, default black, and the picked color in the
     * result.
     */
    public static final String ARG_SELECTED_COLOR = "selected.color";

    /**
     * Boolean flags read on start, both false by default.
     */
    public static final String ARG_ALLOW_TRANSPARENCY = "allow.transparency";
    public static final String ARG_ALLOW_RECENT_COLORS = "allow.recent.colors";

    /**
     * Recent color codes - a list of hexadecimal color codes in format "AARRGGBB" separated by comma.
     */
    public static final String ARG_RECENT_COLOR_CODES = "recent.color.codes";
}
