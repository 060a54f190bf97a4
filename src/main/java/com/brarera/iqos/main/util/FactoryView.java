/*
 * Builds Android views from configuration maps, choosing the widget by the map's "type" value and
 * then applying weight, padding from a named layout model, layout params and a generated id. A
 * horizontal_layout recurses into getView for each item with vertical set to false, so its
 * children get zero width and share the row by weight. Password fields are also kept in a static
 * list that grows across calls until clearSecureEditList is called, letting callers reach them
 * after the form is built. Date and combo fields get click listeners that open a date picker or a
 * list dialog and write the chosen value back into the field.
 */
package com.brarera.iqos.main.util;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdefen.support.configurable.interfaces.IEditable;
import com.obdefen.support.configurable.interfaces.StyledTextView;
import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableEditText;
import com.obdefen.support.configurable.views.ConfigurableListView;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.ViewIdGenerator;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.helpers.configuration.parser.Model;
import com.brarera.iqos.main.fragments.registration.RegistrationHelper;
import com.brarera.iqos.views.TextLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FactoryView {

    /**
     * Holds the edit text itself, not any TextLayout wrapping it, and is shared by every caller of
     * this class.
     */
    private static List<ConfigurableEditText> secureEditList = new ArrayList<>();

    public static View getView(Context context, Map<String, Object> content) {
        return getView(context, content, true);
    }

    public static void clearSecureEditList() {
        secureEditList.clear();
    }

    public static List<ConfigurableEditText> getSecureEditList() {
        return secureEditList;
    }

    /**
     * Returns null for a missing or unknown type, and in that case skips all the layout setup
     * below.
     */
    public static View getView(Context context, Map<String, Object> content, boolean vertical) {
        View result = null;
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int weight = 0;

        // Zero width in a horizontal parent lets the weight alone decide each child's share of the
        // row.
        if (!vertical) {
            width = 0;
        }

        String type = JsonValidator.cast(content.get("type"), String.class);
        if (type == null) {
            type = "";
        }
        switch (type) {
            case "space":
                result = new View(context);

                // A 1x1 view with weight 1 takes up leftover space; a "weight" entry below can
                // still replace the 1.
                width = 1;
                height = 1;
                weight = 1;
                break;
            case "text":
                result = new ConfigurableTextView(context);

                // Works on a copy so the token replacement does not change the caller's map.
                Map<String, Object> current = new HashMap<>(content);
                String text = (String) current.get("text");
                if (null != text && text.contains("##")) {
                    for (String key : RegistrationHelper.getInstance().getValues().keySet()) {
                        // The key and the value are both matched and inserted literally. Keys with
                        // no value leave their tokens as written.
                        String value = RegistrationHelper.getInstance().getValues().get(key);
                        if (value != null) {
                            text = text.replace("##" + key + "##", value);
                        }
                    }

                    current.put("text", text);
                }

                ConfigurationManager.getInstance().setUpTextViewWithUrlListener((TextView) result, current);
                break;

            case "image":
                result = View.inflate(context, R.layout.factory_image, null);

                ConfigurationManager.getInstance().setUpImageView((ImageView) result, content, true);
                break;

            case "input":
                View temp = View.inflate(context, R.layout.factory_edit_text, null);
                // With an error_text entry the field is wrapped in a TextLayout, and updateParent
                // is called only after the field has been added to it.
                if (content.containsKey("error_text")) {
                    result = new TextLayout(context);
                    ((TextInputLayout) result).addView(temp);
                    ((ConfigurableEditText) temp).updateParent();
                } else {
                    result = temp;
                }

                ((ConfigurableEditText) temp).setMap(content);
                break;

            case "secure_input":
                View secureInput = View.inflate(context, R.layout.factory_edit_text, null);
                ((ConfigurableEditText) secureInput).setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                ((ConfigurableEditText) secureInput).setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Registered before any wrapping, so the list holds the edit text whichever view
                // ends up being returned.
                secureEditList.add((ConfigurableEditText) secureInput);
                if (content.containsKey("error_text")) {
                    result = new TextLayout(context);
                    ((TextInputLayout) result).addView(secureInput);
                    ((ConfigurableEditText) secureInput).updateParent();
                } else {
                    result = secureInput;
                }

                ((ConfigurableEditText) secureInput).setMap(content);
                break;

            case "big_input":
                ConfigurableEditText bigInput = (ConfigurableEditText) View.inflate(context, R.layout.factory_big_input, null);

                bigInput.setMap(content);
                result = bigInput;
                break;

            case "button":
                result = View.inflate(context, R.layout.factory_button, null);

                ConfigurationManager.getInstance().setUpButton((Button) result, content, true);
                break;

            case "date":
                result = View.inflate(context, R.layout.factory_date_picker, null);

                ((ConfigurableButton) result).setMap(content);
                bindDatePicker((TextView) result);
                break;

            case "combo":
                // Reuses the date picker layout, but bindListView below makes a click open a list
                // dialog instead of a date dialog.
                View combo = View.inflate(context, R.layout.factory_date_picker, null);
                if (content.containsKey("error_text")) {
                    result = new TextLayout(context);
                    ((TextInputLayout) result).addView(combo);
                    ((ConfigurableButton) combo).updateParent();
                } else {
                    result = combo;
                }

                ((ConfigurableButton) combo).setMap(content);
                bindListView((TextView) combo, content);
                break;

            case "horizontal_layout":
                result = new LinearLayout(context);

                // An empty "items" list leaves the layout with no children, so there is no
                // trailing spacer to remove.
                List<Map<String, Object>> itemList = JsonValidator.listWithMaps(content.get("items"));
                // Each item is followed by a spacer one horizontal margin wide, so n items give 2n
                // children before the last spacer is removed.
                for (Map<String, Object> currentItem : itemList) {
                    ((LinearLayout) result).addView(getView(context, currentItem, false));

                    View space = new View(context);
                    space.setLayoutParams(new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.activity_horizontal_margin), 10));
                    ((LinearLayout) result).addView(space);
                }

                // After removal n items leave 2n-1 children with items at even indices; with 3
                // items the 5 children give (5+1)/2-1 = 2 passes below, linking child 0 to 2 and
                // child 2 to 4, while a single item gives none. The ids read there already exist
                // because each recursive getView call sets its view's id before returning.
                if (((LinearLayout) result).getChildCount() > 0) {
                    ((LinearLayout) result).removeViewAt(((LinearLayout) result).getChildCount() - 1);
                }

                // Children alternate item/spacer, so chain focus between items at even indices
                for (int i = 0; i < (((LinearLayout) result).getChildCount() + 1) / 2 - 1; i++) {
                    ((LinearLayout) result).getChildAt(i * 2).setNextFocusForwardId(((LinearLayout) result).getChildAt(i * 2 + 2).getId());
                    ((LinearLayout) result).getChildAt(i * 2).setNextFocusRightId(((LinearLayout) result).getChildAt(i * 2 + 2).getId());
                    ((LinearLayout) result).getChildAt(i * 2).setNextFocusDownId(((LinearLayout) result).getChildAt(i * 2 + 2).getId());
                }
                break;
        }

        if (result != null) {
            // The weight is read as a Double and truncated, so 1.7 becomes 1; it replaces the
            // default, including the 1 given to spaces.
            Double weightParameter = JsonValidator.cast(content.get("weight"), Double.class);
            if (weightParameter != null) {
                weight = weightParameter.intValue();
            }

            String modelParameter = JsonValidator.cast(content.get("model"), String.class);
            // Padding is only touched when a model name is given; a name with no matching model
            // clears any padding the inflated layout had.
            if (modelParameter != null) {
                Model layoutModel = ConfigurationManager.getInstance().getLayoutConfig(modelParameter);

                if (layoutModel != null) {
                    // Missing sides count as 0, and each dp value is cast to int before it is
                    // converted to pixels.
                    result.setPadding(
                            dp2px(context.getResources(), (int) (layoutModel.getPaddingLeft() == null ? 0 : layoutModel.getPaddingLeft())),
                            dp2px(context.getResources(), (int) (layoutModel.getPaddingTop() == null ? 0 : layoutModel.getPaddingTop())),
                            dp2px(context.getResources(), (int) (layoutModel.getPaddingRight() == null ? 0 : layoutModel.getPaddingRight())),
                            dp2px(context.getResources(), (int) (layoutModel.getPaddingBottom() == null ? 0 : layoutModel.getPaddingBottom()))
                    );
                } else {
                    result.setPadding(0, 0, 0, 0);
                }
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height, weight);
            // Items in a horizontal row sit on its bottom edge.
            if (!vertical) {
                layoutParams.gravity = Gravity.BOTTOM;
            }

            result.setLayoutParams(layoutParams);
            result.invalidate();
            // Set last, so a parent horizontal_layout can read this id when it chains focus
            // between its items.
            result.setId(ViewIdGenerator.generateViewId());
        }

        return result;
    }

    /**
     * Scales by the display density and truncates toward zero: at density 2.0, 8 dp gives 16 px,
     * and at 1.5, 5 dp gives 7 px (7.5 truncated).
     */
    public static int dp2px(Resources resource, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resource.getDisplayMetrics());
    }

    private static void bindListView(final TextView textView, final Map content) {
        // A new dialog, list view and adapter are built on every click, so the options are read
        // again each time the field is tapped.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(textView.getContext());
                ConfigurableListView listView = new ConfigurableListView(textView.getContext());
                ConfigurationManager.getInstance().applyBackgroundColor(listView, (String) content.get("color_items"));

                // One map is shared by all rows; getView overwrites its text before styling each
                // row, so every row takes the combo's style but its own text.
                final Map<String, Object> itemMap = new HashMap<>();
                itemMap.put("style", content.get("style"));

                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(textView.getContext(), R.layout.factory_text) {
                    @NonNull
                    @Override
                    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                        if (null == convertView) {
                            convertView = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                                    inflate(R.layout.factory_text, parent, false);
                        }

                        ConfigurableTextView textView = (ConfigurableTextView) convertView;

                        itemMap.put("text", getItem(position));
                        ConfigurationManager.getInstance().setUpTextViewState(textView, itemMap);
                        // Fixed vertical padding in pixels, not dp.
                        convertView.setPadding(0, 30, 0, 30);
                        convertView.setVisibility(View.VISIBLE);

                        return convertView;
                    }
                };

                // Options whose text is not a String are left out of the list.
                ArrayList<Map> items = ConfigurationManager.getInstance().getConsumerProfileOptions((String) content.get("consumer_profile_options"));
                for (Map map : items) {
                    String text = JsonValidator.cast(map.get("text"), String.class);
                    if (text != null) {
                        arrayAdapter.add(text);
                    }
                }

                listView.setAdapter(arrayAdapter);
                builder.setView(listView);
                // The dialog is created before the click listener below so that the listener can
                // dismiss it.
                final AlertDialog dialog = builder.show();

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        CharSequence text = ((TextView) view).getText();
                        // Styled text views get a plain String, so any spans on the row text are
                        // dropped while the field keeps its own style.
                        if (textView instanceof StyledTextView) {
                            if (null != text) {
                                text = text.toString();
                            }
                            ((StyledTextView) textView).setTextSaveStyle(text);
                        } else {
                            textView.setText(text);
                        }

                        // The chosen text is also stored as the field's value when the field
                        // supports one.
                        if (textView instanceof IEditable) {
                            ((IEditable) textView).setValue(text);
                        }
                    }
                });

            }
        });
    }

    private static void bindDatePicker(final TextView textView) {
        // Shared by the date listener and the click handler, so the dialog reopens at the last
        // chosen date, starting from the current date.
        final Calendar calendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateLabel(textView, calendar);
            }

        };

        final DatePickerDialog.OnDateSetListener dateListener = date;

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(textView.getContext(), dateListener, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    private static void updateDateLabel(TextView view, Calendar calendar) {
        // Configurable buttons receive the Date itself; other views get the text in two-digit
        // month/day/year form using the US locale.
        if (view instanceof ConfigurableButton) {
            ((ConfigurableButton) view).setValue(calendar.getTime());
        } else {
            String myFormat = "MM/dd/yy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

            String text = sdf.format(calendar.getTime());
            view.setText(text);
        }
    }
}
