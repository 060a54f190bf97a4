/*
 * Builds an expandable FAQ list from configuration. setUpView looks up this control's settings map
 * and the "FAQ" content collection, then adds every child to one flat vertical sequence: each
 * category button, then for each of its questions a question button followed by its answer text,
 * with an optional footer last. Questions and answers start hidden. The two click listeners depend
 * on that order: they walk child indexes forward from the clicked view to show or hide the rows
 * that belong to it, and first collapse any other checked category or question.
 */
package com.brarera.iqos.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.obdefen.support.configurable.views.CheckableConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.taskmanager.tasks.AbstractLoadStateDrawableTask.State;
import com.obdefen.support.taskmanager.tasks.LoadAccordionTileStatesTask;
import com.obdefen.support.taskmanager.tasks.LoadBackgroundTask;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.parser.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Accordion extends LinearLayout implements IConfigurable {

    /**
     * Filled only from XML attributes; mapAttributes sends it as "controlId" to pick the settings
     * map.
     */
    private String mControlId;
    /**
     * Layout resource for the footer, where -1 means no footer; the single-argument constructor
     * never reads attributes, so there it stays -1.
     */
    private int mFooterView = -1;
    private String mSection;
    private boolean mSynchronous;
    private boolean isRev = false;

    public Accordion(Context context) {
        super(context);

        setUpView();
    }

    public Accordion(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before setUpView, because the control map lookup and the footer
        // both use the fields they fill.
        readAttributes(context, attrs);
        setUpView();
    }

    public Accordion(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        setUpView();
    }


    @Override
    public void setUpView() {
        setOrientation(LinearLayout.VERTICAL);
        // The lookup keys come from mapAttributes, so a new section changes the settings only when
        // the view is rebuilt.
        Map ctrl = ConfigurationManager.getInstance().getControlMap(this.mapAttributes());
        // The collection name is fixed, so every Accordion shows the same content; only images,
        // styles and justification vary with the control map.
        String contentCollectionName = "FAQ";
        ArrayList<Map> contentCollection = ConfigurationManager.getInstance().getContentCollection(contentCollectionName);
        createCategories(contentCollection, ctrl);

        // Being last, the footer falls inside the last category's run as CategoryOnClickListener
        // sees it, because that walk stops only at the next AccordionCategory or the end of the
        // list.
        if(mFooterView != -1){
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View footerView = inflater.inflate(mFooterView, this, false);
            // The section is set before readMode is called on the HealthWarning footer.
            if(footerView instanceof HealthWarning) {
                ((HealthWarning) footerView).setSection(this.mSection);
                ((HealthWarning) footerView).readMode();
            }
            addView(footerView);
        }
    }

    @Override
    public void setSection(String section) {
        // Rebuilds everything, footer included, so the new section reaches both the control map
        // lookup and the footer; any expanded or checked state is lost.
        this.mSection = section;

        removeAllViews();
        setUpView();
    }

    @Override
    @Nullable
    public String getSection() {
        // Always null, even after setSection; the section is only passed on through mapAttributes.
        return null;
    }

    //splits the categories and creates each header
    private void createCategories(ArrayList<Map> contentCollection, Map ctrl){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //create header for each collection item
        for(Map collection : contentCollection){
            //get the category style, image, and text
            String image = (String)ctrl.get("category_image");
            String activeImage = (String)ctrl.get("active_category_image");
            String checkedImage = (String)ctrl.get("selected_category_image");

            // The same three image names from ctrl are resolved for every category, so all headers
            // share their images and only the text comes from the collection item.
            String imagePath = ConfigurationManager.getInstance().getAsset(image);
            String activeImagePath = ConfigurationManager.getInstance().getAsset(activeImage);
            String checkedImagePath = ConfigurationManager.getInstance().getAsset(checkedImage);

            // The selected image goes under State.DISABLED; styles use the same mapping, and
            // initText reads DISABLED as the checked color.
            HashMap<State, String> imageMap = new HashMap<>();
            imageMap.put(State.NORMAL, imagePath);
            imageMap.put(State.ACTIVE, activeImagePath);
            imageMap.put(State.DISABLED, checkedImagePath);

            //create the textview
            ConfigurableButton text = (ConfigurableButton)inflater.inflate(R.layout.accordion_category, this, false);
            text.initNinePatchData(getResources().getIntArray(R.array.accordion_nine_patch));
            text.setOnClickListener(new CategoryOnClickListener());
            // The header is added before its questions, which gives the category-then-rows order
            // the listeners walk.
            addView(text);

            //load the state images
            new LoadAccordionTileStatesTask(text, imageMap).run();

            HashMap<State, String> styles = new HashMap<>();
            styles.put(State.NORMAL, (String) ctrl.get("category_style")); //default style
            styles.put(State.ACTIVE, (String) ctrl.get("active_category_style")); //highlighted style
            styles.put(State.DISABLED, (String)ctrl.get("selected_category_style")); //checked style

            // Each collection map needs a "category_text" key and an "ITEMS" list; a missing ITEMS
            // list makes the for-each in createQuestions fail on null.
            String text_value = ConfigurationManager.getInstance().getText((String)collection.get("category_text"));
            //apply the styles to the text
            initText(text, text_value, styles);
            //Justify the text
            setUpJustification(ctrl, text);
            //create the questions of that category
            createQuestions((ArrayList<Map>)collection.get("ITEMS"), ctrl);
        }

    }

    private void setUpJustification(Map ctrl, TextView text) {
        ConfigurationManager.getInstance().setUpJustification(ctrl, text);
    }


    //displays the text
    protected void initText(TextView textView, String text, HashMap<State, String> styles) {
        // The spannable text uses only the NORMAL style; the ACTIVE and DISABLED styles contribute
        // only their colors to the state list built below.
        Spannable styleText = ConfigurationManager.getInstance().applyStyleToText(textView, styles.get(State.NORMAL),text);
        textView.setText(styleText);
        Style category_style = ConfigurationManager.getInstance().getStyle(styles.get(State.NORMAL));

        // Colors fall through. A normal color fills all three slots, an active color overwrites
        // slots 1 and 2, and a checked color overwrites slot 2. For example, normal black and
        // active red with no checked color give {black, red, red}, so checked rows also show red.
        // Any style without a color leaves DKGRAY.
        int[] colors = {Color.DKGRAY, Color.DKGRAY, Color.DKGRAY};
        if(category_style != null && category_style.getColor() != null){
            //set the default color
            colors[0] = Color.parseColor(category_style.getColor());
            colors[1] = colors[0];
            colors[2] = colors[0];
        }

        Style highlighted_style = ConfigurationManager.getInstance().getStyle(styles.get(State.ACTIVE));
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
        // aborts building the list.
        if(highlighted_style != null && highlighted_style.getColor() != null){
            colors[1] = Color.parseColor(highlighted_style.getColor()); //highlighted color
            colors[2] = colors[1];
        }

        Style checked_style = ConfigurationManager.getInstance().getStyle(styles.get(State.DISABLED));
        if(checked_style != null && checked_style.getColor() != null){
            colors[2] = Color.parseColor(checked_style.getColor()); //checked color
        }

        textView.setTextColor(getColorList(colors));


    }

    private ColorStateList getColorList(int[] colors){
        // ColorStateList uses the first state set that matches, so a view that is both checked and
        // pressed shows the checked color.
        int[][] states = new int[3][];

        int[] checkedList = {android.R.attr.state_checked};
        int[] pressedList = {android.R.attr.state_pressed};
        int[] enabledList = {android.R.attr.state_enabled};

        states[0] = checkedList;
        states[1] = pressedList;
        states[2] = enabledList;

        //state order is checked, pressed, enabled, so the colors go in reverse
        return new ColorStateList(states, new int[]{colors[2], colors[1], colors[0]});

    }

    private void createQuestions(ArrayList<Map> questionsCollection, Map ctrl){

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //create the questions and answers for each category
        for(Map question : questionsCollection){
            //get the question style, image, and text
            String imgString = (String) ctrl.get("question_image");
            String activeImgString = (String) ctrl.get("active_question_image");
            String checkedImgString = (String) ctrl.get("selected_question_image");

            String imagePath = ConfigurationManager.getInstance().getAsset(imgString);
            String activeImagePath = ConfigurationManager.getInstance().getAsset(activeImgString);
            String checkedImagePath = ConfigurationManager.getInstance().getAsset(checkedImgString);

            HashMap<State, String> images = new HashMap<>();
            images.put(State.NORMAL, imagePath);
            images.put(State.ACTIVE, activeImagePath);
            images.put(State.DISABLED, checkedImagePath);

            //create the textview
            ConfigurableButton question_title = (ConfigurableButton) inflater.inflate(R.layout.accordion_question, this, false);
            question_title.initNinePatchData(getResources().getIntArray(R.array.accordion_nine_patch));
            question_title.setOnClickListener(new QuestionOnClickListener());
            // Questions start hidden; CategoryOnClickListener makes them visible when their
            // category is expanded.
            question_title.setVisibility(GONE);

            // Adding the question before createAnswers places its answer directly after it, which
            // QuestionOnClickListener relies on.
            addView(question_title);
            new LoadAccordionTileStatesTask(question_title, images).run();

            // Each question map supplies "answer_text" and "question_text" ids, resolved to
            // display text through getText.
            String answer_id = (String) question.get("answer_text");
            String answer = ConfigurationManager.getInstance().getText(answer_id);

            //create hidden textview
            createAnswers(answer, ctrl);

            //apply text styles
            HashMap<State, String> styles = new HashMap<>();
            styles.put(State.NORMAL, (String) ctrl.get("question_style")); //default style
            styles.put(State.ACTIVE, (String) ctrl.get("active_question_style")); //highlighted style
            styles.put(State.DISABLED, (String)ctrl.get("selected_question_style")); //checked style

            String question_text = ConfigurationManager.getInstance().getText((String)question.get("question_text"));
            initText(question_title, question_text, styles);
            setUpJustification(ctrl, question_title);

        }
    }

    private void createAnswers(String answerText, Map ctrl){
        //apply styles and image to the answer text
        String answerImgPathString = (String) ctrl.get("answer_image");
        String answerImageLocation = ConfigurationManager.getInstance().getAsset(answerImgPathString);

        //apply text styles
        HashMap<State, String> styles = new HashMap<>();
        // Only NORMAL is set, so initText passes null style names for the active and checked
        // colors.
        styles.put(State.NORMAL, (String) ctrl.get("answer_style")); //default style

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView answer = (TextView) inflater.inflate(R.layout.accordion_answer, this, false);
        initText(answer, answerText, styles);
        new LoadBackgroundTask(answer, answerImageLocation).run();


        // Answers start hidden and are shown only by QuestionOnClickListener; expanding a category
        // reveals its questions but not their answers.
        answer.setVisibility(GONE);
        setUpJustification(ctrl, answer);
        addView((View)answer);

    }

    @Override
    public HashMap<String, String> mapAttributes() {
        HashMap<String,String> map = new HashMap<>();
        map.put("controlId", mControlId);
        map.put("section", mSection);
        map.put("synchronous", Boolean.toString(mSynchronous));
        return map;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Accordion);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            // The cases compare styleable indexes, so 0, 1 and 2 must follow the attribute order
            // declared for Accordion; attributes absent from the XML are not returned by getIndex
            // and keep their field defaults.
            switch (attr) {
                case 0: //control id
                    mControlId = a.getString(attr);
                    break;
                case 1: //footer view
                    mFooterView = a.getResourceId(attr, -1);
                    break;
                case 2: //section
                    mSection = a.getString(attr);
                    break;
            }
        }
        // The TypedArray must not be used after recycle.
        a.recycle();
    }

    @Override
    public void setReversed(Boolean rev) {
        // A null argument leaves the current flag unchanged.
        if(rev != null) {
            this.isRev = rev;
        }
    }

    @Override
    public boolean isReversed() {
        return isRev;
    }

    public class CategoryOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The cast requires the clicked header to be a CheckableConfigurableButton; any other
            // view type throws ClassCastException.
            CheckableConfigurableButton button = (CheckableConfigurableButton) v;
            //uncheck other headers
            for(int x = 0; x < getChildCount(); ++x) {
                if (Accordion.this.getChildAt(x) instanceof Checkable && ((Checkable) Accordion.this.getChildAt(x)).isChecked()
                        && Accordion.this.getChildAt(x) instanceof AccordionCategory && Accordion.this.getChildAt(x) != v) {

                    ((Checkable) Accordion.this.getChildAt(x)).setChecked(false);
                    // Step past the checked header, then hide and uncheck its questions and
                    // answers until a child of another type; instanceof is false for null, so the
                    // end of the list also stops the walk.
                    x++;

                    while (getChildAt(x) instanceof AccordionAnswer || getChildAt(x) instanceof AccoridionQuestion) {
                        Accordion.this.getChildAt(x).setVisibility(GONE);

                        if (Accordion.this.getChildAt(x) instanceof Checkable) {
                            ((Checkable) Accordion.this.getChildAt(x)).setChecked(false);
                        }


                        x++;
                    }
                }
            }

            // In the second pass, isChecked still holds the state from before this click, because
            // toggle runs last. With children C1,Q1,A1,Q2,A2,C2, clicking an unchecked C1 visits
            // indexes 1 to 4, shows Q1 and Q2 while the answers stay hidden, stops at C2 and then
            // checks C1.
            for(int x = 0; x < getChildCount(); ++x) {
                if (Accordion.this.getChildAt(x) == v) {
                    x++;
                    // getChildAt returns null past the last child, which ends the run for the
                    // final category.
                    while(Accordion.this.getChildAt(x) != null && !(Accordion.this.getChildAt(x) instanceof AccordionCategory ) ) {
                        // Collapsing unchecks every Checkable in the run and hides the
                        // IAccordionControl views, so open answers close as well.
                        if (button.isChecked()) {
                            if (Accordion.this.getChildAt(x) instanceof Checkable) {
                                ((Checkable) Accordion.this.getChildAt(x)).setChecked(false);
                            }

                            if (Accordion.this.getChildAt(x) instanceof IAccordionControl) {
                                Accordion.this.getChildAt(x).setVisibility(GONE);
                            }
                        } else {
                            if (Accordion.this.getChildAt(x) instanceof AccoridionQuestion) {
                                Accordion.this.getChildAt(x).setVisibility(VISIBLE);
                            }
                        }
                        x++;
                    }
                    button.toggle();
                    return;
                }
            }

            // Reached only when v is not a child of this layout; the button still toggles.
            button.toggle();
        }
    }

    public class QuestionOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            CheckableConfigurableButton button = (CheckableConfigurableButton) v;
            // The first pass collapses any other checked question, even one in another category,
            // and hides the answers directly after it.
            for(int x = 0; x < getChildCount(); ++x){
                if(Accordion.this.getChildAt(x) instanceof Checkable && ((Checkable)Accordion.this.getChildAt(x)).isChecked()
                        && Accordion.this.getChildAt(x) instanceof AccoridionQuestion && Accordion.this.getChildAt(x) != v){

                    ((Checkable)Accordion.this.getChildAt(x)).setChecked(false);
                    x++;
                    while(getChildAt(x) instanceof AccordionAnswer){
                        Accordion.this.getChildAt(x).setVisibility(GONE);

                        if(Accordion.this.getChildAt(x) instanceof Checkable){
                            ((Checkable)Accordion.this.getChildAt(x)).setChecked(false);
                        }
                        x++;

                    }

                }
            }

            // isChecked is read before toggle, so a checked question hides its following answers
            // and an unchecked one shows them.
            for(int x = 0; x < getChildCount(); ++x) {
                if(Accordion.this.getChildAt(x) == v){
                    x++;
                    while(getChildAt(x) instanceof AccordionAnswer){
                        if(button.isChecked()){
                            Accordion.this.getChildAt(x).setVisibility(GONE);
                        } else {
                            Accordion.this.getChildAt(x).setVisibility(VISIBLE);
                        }
                        x++;
                    }
                    button.toggle();
                    return;
                }
            }
            // Reached only when v is not found among the children; the button still toggles.
            button.toggle();
        }
    }
}
