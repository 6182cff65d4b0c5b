package com.jalnovex.contact.client.component.store.model;

import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.common.model.ResMessage;

import java.util.ArrayList;

/**
 * Holds a store's regions and builds display strings from them. Each display uses only the last
 * space-separated word of a region name.
 */
public class Regions extends ResMessage {

    private Region[] regions;
    /**
     * Filled only by ArrangeRegions. It is appended to on every call and never cleared here.
     */
    public ArrayList<Region> arrangedRegions = new ArrayList<>();

    public Region[] getRegions() {
        return regions;
    }

    public void setRegions(Region[] regions) {
        this.regions = regions;
    }

    /**
     * Builds one entry per region. The priced form already ends in "\n" before another is added,
     * so it ends in two line breaks. Example: "A B Yeoksam" with price "1000" and unit "+" gives
     * "Yeoksam: +" + comma("1000") + "\n\n". A null regionName throws.
     */
    public String toString(String deliveryFeeUnit)
    {
        if(regions == null) return "";
        String dongLines = "";

        for(Region item: regions) {
            String[] region_name = item.getRegionName().split(" ");

            String addPrice = item.getAddPrice()==null? "":
                    deliveryFeeUnit + Util.comma(item.getAddPrice()) + "\n";

            if (region_name != null)
                dongLines += addPrice.isEmpty() ?
                        region_name[region_name.length - 1] + "\n":
                        region_name[region_name.length - 1] + ": " + addPrice +"\n";
        }
        return dongLines;
    }

    /**
     * Joins the distinct last words with ", ". The duplicate test is a substring check, so a word
     * already contained in the joined text is skipped.
     */
    public String toDongs()
    {
        if(regions == null) return "";
        String toDongs = "";

        for(Region item: regions) {
            String dong = getDong(item.getRegionName());
            if (!toDongs.contains(dong)) {
                if(!toDongs.isEmpty())
                    toDongs += ", " + dong;
                else
                    toDongs += dong;
            }
        }
        return toDongs;
    }

    /**
     * Groups regions that share an addPrice, in array order. Null or empty prices become "0" in
     * the source array, and merged later items are overwritten with "-1". Example: prices 0, 500,
     * 0 for A, B, C give "A, C" at 0 and "B" at 500.
     */
    public void ArrangeRegions()
    {
        if(regions == null) return;

        for(int i=0; i < regions.length;i++) {
            Region item = regions[i];

            if (item.getAddPrice() == null) item.setAddPrice("0");
            else if (item.getAddPrice().isEmpty()) item.setAddPrice("0");

            if(!item.getAddPrice().equalsIgnoreCase("-1")) {

                Region newRegion = new Region();
                newRegion.setRegionName(getDong(item.getRegionName()));
                newRegion.setAddPrice(item.getAddPrice());
                // Both branches add newRegion; the scan only runs when later items exist.
                if (regions.length-1 > i) {

                    for (int k = i+1; k < regions.length; k++) {
                        Region subItem = regions[k];
                        if(subItem.getAddPrice() == null) subItem.setAddPrice("0");
                        else if (subItem.getAddPrice().isEmpty()) subItem.setAddPrice("0");
                        if(!subItem.getAddPrice().equalsIgnoreCase("-1")) {
                            if (item.getAddPrice().equalsIgnoreCase(subItem.getAddPrice())) {
                                newRegion.setRegionName(newRegion.getRegionName() + ", " + getDong(subItem.getRegionName()));
                                subItem.setAddPrice("-1");
                            }
                        }
                    }
                    arrangedRegions.add(newRegion);
                }
                else {
                    arrangedRegions.add(newRegion);
                }


            }
        }
    }
    /**
     * Returns the trimmed last space-separated word, e.g. "Seoul Gangnam Yeoksam" gives "Yeoksam".
     */
    public String getDong(String regionName){
        String region = "";
        String[] words = regionName.split(" ");
        if(words.length > 0)  region = words[words.length-1].trim();
        return region;
    }
}
