/*
 * Maps a family code, fixed at construction from an int or from a styled XML attribute, to a
 * ten-step cycle of Android color resources per family, suffixes 50 through 900. The constructors
 * set palette, and resolveColor reads it together with the private shade counter, looks the
 * matching color up through the Context's Resources, then either advances shade or sets it back to
 * 0 after the 900 entry. Each call returns the next step of the ramp, so the order of calls on one
 * instance, not any argument, decides which shade comes back. A code with no matching family
 * yields 0 and still advances the counter.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lorrevel.androidstudiocommon.AppResources;

/**
 * Holds one family code and one shade position per instance. There is no setter for either, so the
 * family chosen at construction stays for the instance's lifetime, and only resolveColor moves the
 * position.
 */
public class MaterialPalette {

    /**
     * Sentinel for no family chosen: it is the field's initial value and the fallback when the XML
     * attribute is absent. Being negative, it matches no case in resolveColor and lands in the
     * unknown-palette branch, which returns 0.
     */
    public static final int UNSET = -1;

    /**
     * The family codes run 0 through 18 with no gaps. resolveColor switches on these exact
     * numbers, and the attribute constructor stores whatever integer the attribute holds, so
     * renumbering a constant changes which family an existing stored or declared value selects.
     */
    public static final int PINK = 0;
    public static final int PURPLE = 1;
    public static final int RED = 2;
    public static final int DEEP_PURPLE = 3;
    public static final int LIGHT_BLUE = 4;
    public static final int GREEN = 5;
    public static final int YELLOW = 6;
    public static final int DEEP_ORANGE = 7;
    public static final int BLUE_GREY = 8;
    public static final int INDIGO = 9;
    public static final int CYAN = 10;
    public static final int LIGHT_GREEN = 11;
    public static final int AMBER = 12;
    public static final int BROWN = 13;
    public static final int BLUE = 14;
    public static final int TEAL = 15;
    public static final int LIME = 16;
    public static final int ORANGE = 17;
    /**
     * GREY is the highest code, so any value above 18 has no case in resolveColor.
     */
    public static final int GREY = 18;

    /**
     * Index of the next shade to return: 0 selects the 50 resource and 9 the 900 resource. It
     * starts at 0 for every new instance and is changed only by resolveColor. For a known family,
     * the reset after 9 keeps it within 0..9. For an unknown family it counts up by one on each
     * call.
     */
    private int shade = 0;

    /**
     * Both constructors assign this field, so it holds whatever the caller or the XML attribute
     * supplied; nothing limits it to 0..18.
     */
    private int palette = UNSET;

    /**
     * Accepts any int as it is. A code outside 0..18, including UNSET, gives an instance whose
     * resolveColor always returns 0.
     */
    public MaterialPalette(int palette) {
        this.palette = palette;
    }

    /**
     * Builds the palette from a view's XML attributes. Only the color_palette entry of the
     * MaterialPalette attribute group is read, and the shade still starts at 0.
     */
    public MaterialPalette(Context context, AttributeSet attrs) {
        // The two zero arguments pass no default style attribute and no default style resource, so
        // no default style contributes a value.
        TypedArray array = context.obtainStyledAttributes(attrs, AppResources.AttrIndices.MaterialPalette, 0, 0);
        // getInt takes an index into the attribute array passed above, not an attribute id. If the
        // attribute is not set, UNSET comes back, and resolveColor will then return 0 for this
        // instance.
        this.palette = array.getInt(AppResources.AttrIndices.MaterialPalette_color_palette, UNSET);
        // Recycling hands the TypedArray back to the framework for reuse, so it has to come after
        // the read on the line above, and the array must not be used afterwards.
        array.recycle();
    }

    /**
     * Returns the stored code unchanged, which may be UNSET or another value outside 0..18 if the
     * constructor received one. It says nothing about the current shade position.
     */
    public int getPalette() {
        return palette;
    }

    // Returns the current shade of the palette and advances to the next one,
    // wrapping back to the first shade after the 900 shade.
    public int resolveColor(Context context) {
        // value stays 0 on every path that never reaches a getColor call, so 0 is the result for a
        // null context, for an unknown family and for a shade outside 0..9.
        int value = 0;
        // localReset starts true, and every branch except the 900 entries sets it false. After the
        // switch, true therefore means exactly that the last step of the family was just returned.
        // Starting it true lets the 900 cases skip an assignment, so any new branch must clear it
        // or it will reset the cycle.
        boolean localReset = true;
        // With a null context nothing is looked up and the shade is not touched. The call returns
        // 0, and the next call with a real context returns the same shade it would have returned
        // anyway.
        if (context != null) {
            // The outer switch chooses the color family from the code fixed at construction, and
            // each inner switch picks one of that family's ten entries by shade. Every outer case
            // ends in its own break, because a break inside an inner switch only leaves the inner
            // switch; without the outer break, control would fall into the next family and
            // overwrite value and the flag.
            switch (palette) {
                // Worked trace for a fresh PINK instance: calls 1 to 10 return pink_50, pink_100
                // and so on up to pink_900 as shade climbs from 0 to 9. The tenth call then sets
                // shade to 0, so call 11 returns pink_50 again.
                case PINK:
                    // shade selects the position in the suffix order 50, 100, 200 up to 900, so
                    // index 0 gives the 50 resource and index 4 the 400 resource.
                    switch (shade) {
                        // Index 0 is both the start for a new instance and where the counter lands
                        // after the 900 entry has been returned.
                        case 0:
                            // getColor throws Resources.NotFoundException if the id has no color
                            // resource. Because shade is updated only after the switch, such an
                            // exception leaves the position unchanged.
                            value = context.getResources().getColor(AppResources.Colors.pink_50);
                            // Clearing the flag makes the code after the switch increment shade,
                            // here from 0 to 1.
                            localReset = false;
                            break;
                        // Second call on a fresh instance: shade 1 selects pink_100 and then
                        // becomes 2.
                        case 1:
                            value = context.getResources().getColor(AppResources.Colors.pink_100);
                            localReset = false;
                            break;
                        case 2:
                            value = context.getResources().getColor(AppResources.Colors.pink_200);
                            localReset = false;
                            break;
                        case 3:
                            value = context.getResources().getColor(AppResources.Colors.pink_300);
                            localReset = false;
                            break;
                        case 4:
                            value = context.getResources().getColor(AppResources.Colors.pink_400);
                            localReset = false;
                            break;
                        // Index 5 gives the 500 resource. It is reached on the sixth call and
                        // again on the sixteenth, since after 15 calls shade is 15 mod 10, which
                        // is 5.
                        case 5:
                            value = context.getResources().getColor(AppResources.Colors.pink_500);
                            localReset = false;
                            break;
                        case 6:
                            value = context.getResources().getColor(AppResources.Colors.pink_600);
                            localReset = false;
                            break;
                        case 7:
                            value = context.getResources().getColor(AppResources.Colors.pink_700);
                            localReset = false;
                            break;
                        case 8:
                            value = context.getResources().getColor(AppResources.Colors.pink_800);
                            localReset = false;
                            break;
                        // Index 9 is the last step. Only this case leaves localReset true, so the
                        // code after the switch sets shade back to 0 instead of incrementing it to
                        // 10.
                        case 9:
                            value = context.getResources().getColor(AppResources.Colors.pink_900);
                            // Leaving the flag alone here is what wraps the cycle. Setting it
                            // false would push shade to 10, and the next call would land in the
                            // default branch below and return 0.
                            break;
                        // Taken only when shade is outside 0..9. value stays 0 and the flag is
                        // cleared, so the call returns 0 and shade is incremented.
                        default:
                            // Should not get here!
                            localReset = false;
                            break;
                    }
                    // Leaves the outer switch. Without it, control would continue into the PURPLE
                    // case, whose lookup would replace the pink value.
                    break;

                // For a fresh PURPLE instance, the fourth call finds shade 3, returns purple_300
                // and leaves shade at 4.
                case PURPLE:
                    // The case indices must follow the same order as the resource suffixes.
                    // Swapping two cases would swap which calls of the cycle return those two
                    // colors.
                    switch (shade) {
                        case 0:
                            value = context.getResources().getColor(AppResources.Colors.purple_50);
                            localReset = false;
                            break;
                        case 1:
                            value = context.getResources().getColor(AppResources.Colors.purple_100);
                            localReset = false;
                            break;
                        case 2:
                            value = context.getResources().getColor(AppResources.Colors.purple_200);
                            localReset = false;
                            break;
                        case 3:
                            value = context.getResources().getColor(AppResources.Colors.purple_300);
                            localReset = false;
                            break;
                        case 4:
                            value = context.getResources().getColor(AppResources.Colors.purple_400);
                            localReset = false;
                            break;
                        case 5:
                            value = context.getResources().getColor(AppResources.Colors.purple_500);
                            localReset = false;
                            break;
                        case 6:
                            value = context.getResources().getColor(AppResources.Colors.purple_600);
                            localReset = false;
                            break;
                        case 7:
                            value = context.getResources().getColor(AppResources.Colors.purple_700);
                            localReset = false;
                            break;
                        case 8:
                            value = context.getResources().getColor(AppResources.Colors.purple_800);
                            localReset = false;
                            break;
                        case 9:
                            value = context.getResources().getColor(AppResources.Colors.purple_900);
                            break;
                        default:
                            // Should not get here!
                            localReset = false;
                            break;
                    }
                    break;

                // The tenth call on a fresh RED instance finds shade 9, returns red_900 and resets
                // shade to 0, so the eleventh call returns red_50.
                case RED:
                    switch (shade) {
                        case 0:
                            value = context.getResources().getColor(AppResources.Colors.red_50);
                            localReset = false;
                            break;
                        case 1:
                            value = context.getResources().getColor(AppResources.Colors.red_100);
                            localReset = false;
                            break;
                        case 2:
                            value = context.getResources().getColor(AppResources.Colors.red_200);
                            localReset = false;
                            break;
                        case 3:
                            value = context.getResources().getColor(AppResources.Colors.red_300);
                            localReset = false;
                            break;
                        case 4:
                            value = context.getResources().getColor(AppResources.Colors.red_400);
                            localReset = false;
                            break;
                        case 5:
                            value = context.getResources().getColor(AppResources.Colors.red_500);
                            localReset = false;
                            break;
                        case 6:
                            value = context.getResources().getColor(AppResources.Colors.red_600);
                            localReset = false;
                            break;
                        case 7:
                            value = context.getResources().getColor(AppResources.Colors.red_700);
                            localReset = false;
                            break;
                        // Index 8 is the last one that clears the flag. shade moves from 8 to 9
                        // here, so the following call reaches the 900 entry.
                        case 8:
                            value = context.getResources().getColor(AppResources.Colors.red_800);
                            localReset = false;
                            break;
                        case 9:
                            value = context.getResources().getColor(AppResources.Colors.red_900);
                            break;
                        default:
                            // Should not get here!
                            localReset = false;
                            break;
                    }
                    break;

                // Code 3. Twelve calls on a fresh instance return deep_purple_50 through
                // deep_purple_900 and then deep_purple_50 and deep_purple_100, because the cycle
                // has ten steps and calls 11 and 12 find shade 0 and 1.
                case DEEP_PURPLE:
                    switch (shade) {
                        case 0:
                            value = context.getResources().getColor(AppResources.Colors.deep_purple_50);
                            localReset = false;
                            break;
                        case 1:
                            value = context.getResources().getColor(AppResources.Colors.deep_purple_100);
                            localReset = false;
                            break;
                        case 2:
                            value = context.getResources().getColor(AppResources.Colors.deep_purple_200);
                            localReset = false;
                            break;
                        case 3:
                            value = context.getResources().getColor(AppResources.Colors.deep_purple_300);
                            localReset = false;
                            break;
                        case 4:
                            value = context.getResources().getColor(AppResources.Colors.deep_purple_400);
                            localReset = false;
                            break;
                        case 5:
                            value = context.getResources().getColor(AppResources.Colors.deep_purple_500);
                            localReset = false;
                            break;
                        case 6:
                            value = context.getResources().getColor(AppResources.Colors.deep_purple_600);
                            localReset = false;
                            break;
                        case 7:
                            value = context.getResources().getColor(AppResources.Colors.deep_purple_700);
                            localReset = false;
                            break;
                        case 8:
                            value = context.getResources().getColor(AppResources.Colors.deep_purple_800);
                            localReset = false;
                            break;
                        case 9:
                            value = context.getResources().getColor(AppResources.Colors.deep_purple_900);
                            break;
                        default:
                            // Should not get here!
                            localReset = false;
                            break;
                    }
                    break;

                // Code 4. After n calls shade equals n mod 10, so after 25 calls it is 5, and the
                // 26th call returns light_blue_500.
                case LIGHT_BLUE:
                    switch (shade) {
                        case 0:
                            value = context.getResources().getColor(AppResources.Colors.light_blue_50);
                            localReset = false;
                            break;
                        case 1:
                            value = context.getResources().getColor(AppResources.Colors.light_blue_100);
                            localReset = false;
                            break;
                        case 2:
                            value = context.getResources().getColor(AppResources.Colors.light_blue_200);
                            localReset = false;
                            break;
                        case 3:
                            value = context.getResources().getColor(AppResources.Colors.light_blue_300);
                            localReset = false;
                            break;
                        case 4:
                            value = context.getResources().getColor(AppResources.Colors.light_blue_400);
                            localReset = false;
                            break;
                        case 5:
                            value = context.getResources().getColor(AppResources.Colors.light_blue_500);
                            localReset = false;
                            break;
                        case 6:
                            value = context.getResources().getColor(AppResources.Colors.light_blue_600);
                            localReset = false;
                            break;
                        case 7:
                            value = context.getResources().getColor(AppResources.Colors.light_blue_700);
                            localReset = false;
                            break;
                        case 8:
                            value = context.getResources().getColor(AppResources.Colors.light_blue_800);
                            localReset = false;
                            break;
                        case 9:
                            value = context.getResources().getColor(AppResources.Colors.light_blue_900);
                            break;
                        default:
                            // Should not get here!
                            localReset = false;
                            break;
                    }
                    break;

                // Code 5. The first call returns green_50, and each later call moves one position
                // up the suffix order until green_900, after which the order starts over.
                case GREEN:
                    switch (shade) {
                        case 0:
                            value = context.getResources().getColor(AppResources.Colors.green_50);
                            localReset = false;
                            break;
                        case 1:
                            value = context.getResources().getColor(AppResources.Colors.green_100);
                            localReset = false;
                            break;
                        case 2:
                            value = context.getResources().getColor(AppResources.Colors.green_200);
                            localReset = false;
                            break;
                        case 3:
                            value = context.getResources().getColor(AppResources.Colors.green_300);
                            localReset = false;
                            break;
                        case 4:
                            value = context.getResources().getColor(AppResources.Colors.green_400);
                            localReset = false;
                            break;
                        case 5:
                            value = context.getResources().getColor(AppResources.Colors.green_500);
                            localReset = false;
                            break;
                        case 6:
                            value = context.getResources().getColor(AppResources.Colors.green_600);
                            localReset = false;
                            break;
                        case 7:
                            value = context.getResources().getColor(AppResources.Colors.green_700);
                            localReset = false;
                            break;
                        case 8:
                            value = context.getResources().getColor(AppResources.Colors.green_800);
                            localReset = false;
                            break;
                        case 9:
                            value = context.getResources().getColor(AppResources.Colors.green_900);
                            break;
                        default:
                            // Should not get here!
                            localReset = false;
                            break;
                    }
                    break;

                // Code 6. Each instance has its own shade field, so a YELLOW instance and a GREEN
                // instance advance independently, even when calls to them are interleaved.
                case YELLOW:
                    switch (shade) {
                        case 0:
                            value = context.getResources().getColor(AppResources.Colors.yellow_50);
                            localReset = false;
                            break;
                        case 1:
                            value = context.getResources().getColor(AppResources.Colors.yellow_100);
                            localReset = false;
                            break;
                        case 2:
                            value = context.getResources().getColor(AppResources.Colors.yellow_200);
                            localReset = false;
                            break;
                        case 3:
                            value = context.getResources().getColor(AppResources.Colors.yellow_300);
                            localReset = false;
                            break;
                        case 4:
                            value = context.getResources().getColor(AppResources.Colors.yellow_400);
                            localReset = false;
                            break;
                        case 5:
                            value = context.getResources().getColor(AppResources.Colors.yellow_500);
                            localReset = false;
                            break;
                        case 6:
                            value = context.getResources().getColor(AppResources.Colors.yellow_600);
                            localReset = false;
                            break;
                        case 7:
                            value = context.getResources().getColor(AppResources.Colors.yellow_700);
                            localReset = false;
                            break;
                        case 8:
                            value = context.getResources().getColor(AppResources.Colors.yellow_800);
                            localReset = false;
                            break;
                        case 9:
                            value = context.getResources().getColor(AppResources.Colors.yellow_900);
                            break;
                        default:
                            // Should not get here!
                            localReset = false;
                            break;
                    }
                    break;

                // Code 7. The positions are not the suffixes divided by 100: index 0 is the 50
                // resource and index 1 the 100 resource, so only from index 1 upward does the
                // suffix equal the index times 100.
                case DEEP_ORANGE:
                    switch (shade) {
                        case 0:
                            value = context.getResources().getColor(AppResources.Colors.deep_orange_50);
                            localReset = false;
                            break;
                        case 1:
                            value = context.getResources().getColor(AppResources.Colors.deep_orange_100);
                            localReset = false;
                            break;
                        case 2:
                            value = context.getResources().getColor(AppResources.Colors.deep_orange_200);
                            localReset = false;
                            break;
                        case 3:
                            value = context.getResources().getColor(AppResources.Colors.deep_orange_300);
                            localReset = false;
                            break;
                        case 4:
                            value = context.getResources().getColor(AppResources.Colors.deep_orange_400);
                            localReset = false;
                            break;
                        case 5:
                            value = context.getResources().getColor(AppResources.Colors.deep_orange_500);
                            localReset = false;
                            break;
                        case 6:
                            value = context.getResources().getColor(AppResources.Colors.deep_orange_600);
                            localReset = false;
                            break;
                        case 7:
                            value = context.getResources().getColor(AppResources.Colors.deep_orange_700);
                            localReset = false;
                            break;
                        case 8:
                            value = context.getResources().getColor(AppResources.Colors.deep_orange_800);
                            localReset = false;
                            break;
                        case 9:
                            value = context.getResources().getColor(AppResources.Colors.deep_orange_900);
                            break;
                        default:
                            // Should not get here!
                            localReset = false;
                            break;
                    }
                    break;

                // Code 8. The codes do not group related names: BLUE_GREY is 8 while BLUE is 14
                // and GREY is 18, so a family's number has to be read from its constant.
                case BLUE_GREY:
                    switch (shade) {
                        case 0:
                            value = context.getResources().getColor(AppResources.Colors.blue_grey_50);
                            localReset = false;
                            break;
                        case 1:
                            value = context.getResources().getColor(AppResources.Colors.blue_grey_100);
                            localReset = false;
                            break;
                        case 2:
                            value = context.getResources().getColor(AppResources.Colors.blue_grey_200);
                            localReset = false;
                            break;
                        case 3:
                            value = context.getResources().getColor(AppResources.Colors.blue_grey_300);
                            localReset = false;
                            break;
                        case 4:
                            value = context.getResources().getColor(AppResources.Colors.blue_grey_400);
                            localReset = false;
                            break;
                        case 5:
                            value = context.getResources().getColor(AppResources.Colors.blue_grey_500);
                            localReset = false;
                            break;
                        case 6:
                            value = context.getResources().getColor(AppResources.Colors.blue_grey_600);
                            localReset = false;
                            break;
                        case 7:
                            value = context.getResources().getColor(AppResources.Colors.blue_grey_700);
                            localReset = false;
                            break;
                        case 8:
                            value = context.getResources().getColor(AppResources.Colors.blue_grey_800);
                            localReset = false;
                            break;
                        case 9:
                            value = context.getResources().getColor(AppResources.Colors.blue_grey_900);
                            break;
                        default:
                            // Should not get here!
                            localReset = false;
                            break;
                    }
                    break;

                // Code 9. It shares its number with shade index 9, but the two are unrelated:
                // palette picks this outer case, and shade separately picks the inner one.
                case INDIGO:
                    switch (shade) {
                        case 0:
                            value = context.getResources().getColor(AppResources.Colors.indigo_50);
                            localReset = false;
                            break;
                        case 1:
                            value = context.getResources().getColor(AppResources.Colors.indigo_100);
                            localReset = false;
                            break;
                        case 2:
                            value = context.getResources().getColor(AppResources.Colors.indigo_200);
                            localReset = false;
                            break;
                        case 3:
                            value = context.getResources().getColor(AppResources.Colors.indigo_300);
                            localReset = false;
                            break;
                        case 4:
                            value = context.getResources().getColor(AppResources.Colors.indigo_400);
                            localReset = false;
                            break;
                        case 5:
                            value = context.getResources().getColor(AppResources.Colors.indigo_500);
                            localReset = false;
                            break;
                        case 6:
                            value = context.getResources().getColor(AppResources.Colors.indigo_600);
                            localReset = false;
                            break;
                        case 7:
                            value = context.getResources().getColor(AppResources.Colors.indigo_700);
                            localReset = false;
                            break;
                        case 8:
                            value = context.getResources().getColor(AppResources.Colors.indigo_800);
                            localReset = false;
                            break;
                        case 9:
                            value = context.getResources().getColor(AppResources.Colors.indigo_900);
                            break;
                        default:
                            // Should not get here!
                            localReset = false;
                            break;
                    }
                    break;

                // Code 10. The switch compares plain ints, so passing CYAN to the int constructor
                // and reading 10 from the XML attribute give the same behaviour.
                case CYAN:
                    switch (shade) {
                        case 0:
                            value = context.getResources().getColor(AppResources.Colors.cyan_50);
                            localReset = false;
                            break;
                        case 1:
                            value = context.getResources().getColor(AppResources.Colors.cyan_100);
                            localReset = false;
                            break;
                        case 2:
                            value = context.getResources().getColor(AppResources.Colors.cyan_200);
                            localReset = false;
                            break;
                        case 3:
                            value = context.getResources().getColor(AppResources.Colors.cyan_300);
                            localReset = false;
                            break;
                        case 4:
                            value = context.getResources().getColor(AppResources.Colors.cyan_400);
                            localReset = false;
                            break;
                        case 5:
                            value = context.getResources().getColor(AppResources.Colors.cyan_500);
                            localReset = false;
                            break;
                        case 6:
                            value = context.getResources().getColor(AppResources.Colors.cyan_600);
                            localReset = false;
                            break;
                        case 7:
                            value = context.getResources().getColor(AppResources.Colors.cyan_700);
                            localReset = false;
                            break;
                        case 8:
                            value = context.getResources().getColor(AppResources.Colors.cyan_800);
                            localReset = false;
                            break;
                        case 9:
                            value = context.getResources().getColor(AppResources.Colors.cyan_900);
                            break;
                        default:
                            // Should not get here!
                            localReset = false;
                            break;
                    }
                    break;

                // Code 11. After 100 calls shade is 0 again, since 100 mod 10 is 0, so the 101st
                // call returns light_green_50.
                case LIGHT_GREEN:
                    switch (shade) {
                        case 0:
                            value = context.getResources().getColor(AppResources.Colors.light_green_50);
                            localReset = false;
                            break;
                        case 1:
                            value = context.getResources().getColor(AppResources.Colors.light_green_100);
                            localReset = false;
                            break;
                        case 2:
                            value = context.getResources().getColor(AppResources.Colors.light_green_200);
                            localReset = false;
                            break;
                        case 3:
                            value = context.getResources().getColor(AppResources.Colors.light_green_300);
                            localReset = false;
                            break;
                        case 4:
                            value = context.getResources().getColor(AppResources.Colors.light_green_400);
                            localReset = false;
                            break;
                        case 5:
                            value = context.getResources().getColor(AppResources.Colors.light_green_500);
                            localReset = false;
                            break;
                        case 6:
                            value = context.getResources().getColor(AppResources.Colors.light_green_600);
                            localReset = false;
                            break;
                        case 7:
                            value = context.getResources().getColor(AppResources.Colors.light_green_700);
                            localReset = false;
                            break;
                        case 8:
                            value = context.getResources().getColor(AppResources.Colors.light_green_800);
                            localReset = false;
                            break;
                        case 9:
                            value = context.getResources().getColor(AppResources.Colors.light_green_900);
                            break;
                        default:
                            // Should not get here!
                            localReset = false;
                            break;
                    }
                    break;

                // Code 12. The color comes from the app's resources, so a resource qualifier or
                // overlay that defines amber_500 differently changes what this case returns
                // without any change to this class.
                case AMBER:
                    switch (shade) {
                        case 0:
                            value = context.getResources().getColor(AppResources.Colors.amber_50);
                            localReset = false;
                            break;
                        case 1:
                            value = context.getResources().getColor(AppResources.Colors.amber_100);
                            localReset = false;
                            break;
                        case 2:
                            value = context.getResources().getColor(AppResources.Colors.amber_200);
                            localReset = false;
                            break;
                        case 3:
                            value = context.getResources().getColor(AppResources.Colors.amber_300);
                            localReset = false;
                            break;
                        case 4:
                            value = context.getResources().getColor(AppResources.Colors.amber_400);
                            localReset = false;
                            break;
                        case 5:
                            value = context.getResources().getColor(AppResources.Colors.amber_500);
                            localReset = false;
                            break;
                        case 6:
                            value = context.getResources().getColor(AppResources.Colors.amber_600);
                            localReset = false;
                            break;
                        case 7:
                            value = context.getResources().getColor(AppResources.Colors.amber_700);
                            localReset = false;
                            break;
                        case 8:
                            value = context.getResources().getColor(AppResources.Colors.amber_800);
                            localReset = false;
                            break;
                        case 9:
                            value = context.getResources().getColor(AppResources.Colors.amber_900);
                            break;
                        default:
                            // Should not get here!
                            localReset = false;
                            break;
                    }
                    break;

                // Code 13. Five calls on a fresh instance return brown_50, brown_100, brown_200,
                // brown_300 and brown_400 and leave shade at 5, halfway through the cycle.
                case BROWN:
                    switch (shade) {
                        case 0:
                            value = context.getResources().getColor(AppResources.Colors.brown_50);
                            localReset = false;
                            break;
                        case 1:
                            value = context.getResources().getColor(AppResources.Colors.brown_100);
                            localReset = false;
                            break;
                        case 2:
                            value = context.getResources().getColor(AppResources.Colors.brown_200);
                            localReset = false;
                            break;
                        case 3:
                            value = context.getResources().getColor(AppResources.Colors.brown_300);
                            localReset = false;
                            break;
                        case 4:
                            value = context.getResources().getColor(AppResources.Colors.brown_400);
                            localReset = false;
                            break;
                        case 5:
                            value = context.getResources().getColor(AppResources.Colors.brown_500);
                            localReset = false;
                            break;
                        case 6:
                            value = context.getResources().getColor(AppResources.Colors.brown_600);
                            localReset = false;
                            break;
                        case 7:
                            value = context.getResources().getColor(AppResources.Colors.brown_700);
                            localReset = false;
                            break;
                        case 8:
                            value = context.getResources().getColor(AppResources.Colors.brown_800);
                            localReset = false;
                            break;
                        case 9:
                            value = context.getResources().getColor(AppResources.Colors.brown_900);
                            break;
                        default:
                            // Should not get here!
                            localReset = false;
                            break;
                    }
                    break;

                // Code 14. A call with a null context does not move the position, so the sequence
                // real call, null-context call, real call still returns blue_50 and then blue_100.
                case BLUE:
                    switch (shade) {
                        case 0:
                            value = context.getResources().getColor(AppResources.Colors.blue_50);
                            localReset = false;
                            break;
                        case 1:
                            value = context.getResources().getColor(AppResources.Colors.blue_100);
                            localReset = false;
                            break;
                        case 2:
                            value = context.getResources().getColor(AppResources.Colors.blue_200);
                            localReset = false;
                            break;
                        case 3:
                            value = context.getResources().getColor(AppResources.Colors.blue_300);
                            localReset = false;
                            break;
                        case 4:
                            value = context.getResources().getColor(AppResources.Colors.blue_400);
                            localReset = false;
                            break;
                        case 5:
                            value = context.getResources().getColor(AppResources.Colors.blue_500);
                            localReset = false;
                            break;
                        case 6:
                            value = context.getResources().getColor(AppResources.Colors.blue_600);
                            localReset = false;
                            break;
                        case 7:
                            value = context.getResources().getColor(AppResources.Colors.blue_700);
                            localReset = false;
                            break;
                        case 8:
                            value = context.getResources().getColor(AppResources.Colors.blue_800);
                            localReset = false;
                            break;
                        case 9:
                            value = context.getResources().getColor(AppResources.Colors.blue_900);
                            break;
                        default:
                            // Should not get here!
                            localReset = false;
                            break;
                    }
                    break;

                // Code 15. Nine calls raise shade to 9 without a reset; only the tenth, which
                // returns teal_900, sets it back to 0.
                case TEAL:
                    switch (shade) {
                        case 0:
                            value = context.getResources().getColor(AppResources.Colors.teal_50);
                            localReset = false;
                            break;
                        case 1:
                            value = context.getResources().getColor(AppResources.Colors.teal_100);
                            localReset = false;
                            break;
                        case 2:
                            value = context.getResources().getColor(AppResources.Colors.teal_200);
                            localReset = false;
                            break;
                        case 3:
                            value = context.getResources().getColor(AppResources.Colors.teal_300);
                            localReset = false;
                            break;
                        case 4:
                            value = context.getResources().getColor(AppResources.Colors.teal_400);
                            localReset = false;
                            break;
                        case 5:
                            value = context.getResources().getColor(AppResources.Colors.teal_500);
                            localReset = false;
                            break;
                        case 6:
                            value = context.getResources().getColor(AppResources.Colors.teal_600);
                            localReset = false;
                            break;
                        case 7:
                            value = context.getResources().getColor(AppResources.Colors.teal_700);
                            localReset = false;
                            break;
                        case 8:
                            value = context.getResources().getColor(AppResources.Colors.teal_800);
                            localReset = false;
                            break;
                        case 9:
                            value = context.getResources().getColor(AppResources.Colors.teal_900);
                            break;
                        default:
                            // Should not get here!
                            localReset = false;
                            break;
                    }
                    break;

                // Code 16. If lime_300 had no color resource, the fourth call would throw from
                // getColor and shade would stay at 3, so every retry would throw at that same
                // step.
                case LIME:
                    switch (shade) {
                        case 0:
                            value = context.getResources().getColor(AppResources.Colors.lime_50);
                            localReset = false;
                            break;
                        case 1:
                            value = context.getResources().getColor(AppResources.Colors.lime_100);
                            localReset = false;
                            break;
                        case 2:
                            value = context.getResources().getColor(AppResources.Colors.lime_200);
                            localReset = false;
                            break;
                        case 3:
                            value = context.getResources().getColor(AppResources.Colors.lime_300);
                            localReset = false;
                            break;
                        case 4:
                            value = context.getResources().getColor(AppResources.Colors.lime_400);
                            localReset = false;
                            break;
                        case 5:
                            value = context.getResources().getColor(AppResources.Colors.lime_500);
                            localReset = false;
                            break;
                        case 6:
                            value = context.getResources().getColor(AppResources.Colors.lime_600);
                            localReset = false;
                            break;
                        case 7:
                            value = context.getResources().getColor(AppResources.Colors.lime_700);
                            localReset = false;
                            break;
                        case 8:
                            value = context.getResources().getColor(AppResources.Colors.lime_800);
                            localReset = false;
                            break;
                        case 9:
                            value = context.getResources().getColor(AppResources.Colors.lime_900);
                            break;
                        default:
                            // Should not get here!
                            localReset = false;
                            break;
                    }
                    break;

                // Code 17, separate from DEEP_ORANGE at 7. Each has its own ten-entry block, and
                // they share only the index layout.
                case ORANGE:
                    switch (shade) {
                        case 0:
                            value = context.getResources().getColor(AppResources.Colors.orange_50);
                            localReset = false;
                            break;
                        case 1:
                            value = context.getResources().getColor(AppResources.Colors.orange_100);
                            localReset = false;
                            break;
                        case 2:
                            value = context.getResources().getColor(AppResources.Colors.orange_200);
                            localReset = false;
                            break;
                        case 3:
                            value = context.getResources().getColor(AppResources.Colors.orange_300);
                            localReset = false;
                            break;
                        case 4:
                            value = context.getResources().getColor(AppResources.Colors.orange_400);
                            localReset = false;
                            break;
                        case 5:
                            value = context.getResources().getColor(AppResources.Colors.orange_500);
                            localReset = false;
                            break;
                        case 6:
                            value = context.getResources().getColor(AppResources.Colors.orange_600);
                            localReset = false;
                            break;
                        case 7:
                            value = context.getResources().getColor(AppResources.Colors.orange_700);
                            localReset = false;
                            break;
                        case 8:
                            value = context.getResources().getColor(AppResources.Colors.orange_800);
                            localReset = false;
                            break;
                        case 9:
                            value = context.getResources().getColor(AppResources.Colors.orange_900);
                            break;
                        default:
                            // Should not get here!
                            localReset = false;
                            break;
                    }
                    break;

                // Code 18, the last family case. A new family needs a new constant and a new case
                // here, with its own ten-entry inner switch and closing break; otherwise its code
                // falls to the unknown-palette branch and returns 0.
                case GREY:
                    switch (shade) {
                        case 0:
                            value = context.getResources().getColor(AppResources.Colors.grey_50);
                            localReset = false;
                            break;
                        case 1:
                            value = context.getResources().getColor(AppResources.Colors.grey_100);
                            localReset = false;
                            break;
                        case 2:
                            value = context.getResources().getColor(AppResources.Colors.grey_200);
                            localReset = false;
                            break;
                        case 3:
                            value = context.getResources().getColor(AppResources.Colors.grey_300);
                            localReset = false;
                            break;
                        case 4:
                            value = context.getResources().getColor(AppResources.Colors.grey_400);
                            localReset = false;
                            break;
                        case 5:
                            value = context.getResources().getColor(AppResources.Colors.grey_500);
                            localReset = false;
                            break;
                        case 6:
                            value = context.getResources().getColor(AppResources.Colors.grey_600);
                            localReset = false;
                            break;
                        case 7:
                            value = context.getResources().getColor(AppResources.Colors.grey_700);
                            localReset = false;
                            break;
                        case 8:
                            value = context.getResources().getColor(AppResources.Colors.grey_800);
                            localReset = false;
                            break;
                        case 9:
                            value = context.getResources().getColor(AppResources.Colors.grey_900);
                            break;
                        default:
                            // Should not get here!
                            localReset = false;
                            break;
                    }
                    break;
                // Catches UNSET and every other code outside 0..18. Because the flag is cleared,
                // shade still goes up by one per call, for example to 3 after three calls, while
                // value stays 0.
                default:
                    // Unknown palette: no color
                    localReset = false;
                    break;
            }
            // The update runs after the lookup, so the returned value always matches the shade as
            // it was on entry. For example, a call that finds shade 4 returns the 400 entry and
            // leaves 5 for the next call.
            if (localReset) {
                // Reset to first shade
                shade = 0;
            } else {
                // Bump up to next shade
                shade++;
            }
        }
        // Returns the packed ARGB int from getColor, or 0 when no lookup ran.
        return value;
    }
}
