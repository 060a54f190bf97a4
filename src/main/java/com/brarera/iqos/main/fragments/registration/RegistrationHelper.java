/*
 * Lazily created singleton that holds the registration pages as an ordered list of item maps with
 * section_link and config_section keys, the index of the current page, and a map of field values
 * shared by all pages.
 */
package com.brarera.iqos.main.fragments.registration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegistrationHelper {

    private int page;

    static RegistrationHelper instance;

    List<Map<String,String>> items;

    Map<String, String> values = new HashMap<>();

    private RegistrationHelper(){

    }

    /**
     * Copies the list but not the item maps.
     */
    public RegistrationHelper setUpItems(List<Map<String, String>> it){
        items = new ArrayList<>(it);

        return this;
    }

    public String getSection(){
        return items.get(page).get("section_link");
    }

    public String getConfSection() {
        return items.get(page).get("config_section");
    }

    public Map<String, String> getValues() {
        return values;
    }

    /**
     * With 3 items, page 1 gives 3 > 2, which is true; page 2 gives false.
     */
    public boolean hasNext() {

        return items.size() > page + 1;
    }

    public RegistrationHelper incPage(){

        page++;
        return this;
    }

    public RegistrationHelper decPage(){

        page--;
        return this;
    }

    public RegistrationHelper clearValues(){

        values = new HashMap<>();
        return this;
    }

    /**
     * Resets paging only; values persist until clearValues is called.
     */
    public RegistrationHelper clear(){
        page = 0;
        items = new ArrayList<>();
        return this;
    }

   /**
    * There is no break, so when several items match both keys the last one becomes current; with
    * no match the page stays unchanged.
    */
   public void setCurrent(String link, String config) {

        for(int i = 0; i < items.size(); i++){
           if(items.get(i).get("section_link").equals(link)
                   && items.get(i).get("config_section").equals(config)){
                page = i;
            }
        }
    }

    public static RegistrationHelper getInstance() {
        if(instance == null) {
            instance = new RegistrationHelper();
        }
        return instance;
    }
}
