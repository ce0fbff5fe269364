/*
 * Holds forty numbered groups of attribute resource ids, each a public int array, plus named int
 * constants that each give the position of one entry inside one group's array. An index constant
 * only has meaning with the array of the same group number: its value is a slot in that array, and
 * the same value applied to another group picks a different attribute. In each array, any
 * android.R.attr platform entries come first, followed by numeric literals in ascending order.
 * Every field is static final and no methods are declared, so callers pair an array with its index
 * constants themselves.
 */
package app.ui.attrs;

/**
 * Groups of attribute resource ids; each group's int fields give the position
 * of an entry within that group's array.
 */
public final class AttrIds {
    /**
     * The value of each index constant equals the number after "Index" in its name. For example,
     * attrIdGroup04Index6 is 6 and selects 2130969600 in attrIdsGroup04, because
     * android.R.attr.indeterminate occupies slot 0. The constants for different groups are
     * interleaved, so search by name rather than by placement. Inserting, removing or reordering
     * entries in an array shifts the slots after the change, and every constant for that group
     * past that point must be renumbered to match.
     */
    public static final int attrIdGroup04Index6 = 6;
    /**
     * This selects 2130969086 from attrIdsGroup07, the second literal after the seven platform
     * attributes and the twenty-five literals that precede it.
     */
    public static final int attrIdGroup07Index33 = 33;
    public static final int attrIdGroup15Index0 = 0;
    /**
     * In attrIdsGroup22 this is slot 2, holding 2130969444. The same id sits at slot 6 of
     * attrIdsGroup08, which shows that a shared id does not share its index.
     */
    public static final int attrIdGroup22Index2 = 2;
    public static final int attrIdGroup37Index2 = 2;
    /**
     * This selects 2130969089 in attrIdsGroup39.
     */
    public static final int attrIdGroup39Index38 = 38;
    public static final int attrIdGroup04Index7 = 7;
    public static final int attrIdGroup07Index34 = 34;
    public static final int attrIdGroup15Index1 = 1;
    public static final int attrIdGroup33Index0 = 0;
    public static final int attrIdGroup37Index3 = 3;
    public static final int attrIdGroup39Index39 = 39;
    public static final int attrIdGroup04Index8 = 8;
    public static final int attrIdGroup07Index35 = 35;
    public static final int attrIdGroup15Index2 = 2;
    public static final int attrIdGroup23Index1 = 1;
    public static final int attrIdGroup37Index4 = 4;
    public static final int attrIdGroup39Index40 = 40;
    public static final int attrIdGroup07Index36 = 36;
    public static final int attrIdGroup15Index3 = 3;
    public static final int attrIdGroup23Index2 = 2;
    public static final int attrIdGroup34Index0 = 0;
    public static final int attrIdGroup37Index5 = 5;
    public static final int attrIdGroup39Index41 = 41;
    public static final int attrIdGroup05Index0 = 0;
    public static final int attrIdGroup07Index37 = 37;
    public static final int attrIdGroup15Index4 = 4;
    public static final int attrIdGroup23Index3 = 3;
    public static final int attrIdGroup34Index1 = 1;
    public static final int attrIdGroup37Index6 = 6;
    public static final int attrIdGroup39Index42 = 42;
    public static final int attrIdGroup05Index1 = 1;
    /**
     * Group 07 has no Index38 constant, so the numbering jumps from 37 to 39 here. Slot 38 still
     * exists in the array and holds 2130969428, and slot 39 holds 2130969437.
     */
    public static final int attrIdGroup07Index39 = 39;
    public static final int attrIdGroup15Index5 = 5;
    public static final int attrIdGroup23Index4 = 4;
    public static final int attrIdGroup34Index2 = 2;
    public static final int attrIdGroup37Index7 = 7;
    public static final int attrIdGroup39Index43 = 43;
    public static final int attrIdGroup05Index2 = 2;
    public static final int attrIdGroup07Index40 = 40;
    public static final int attrIdGroup15Index6 = 6;
    /**
     * Group 23 has no constants for slots 0 (android.R.attr.windowFullscreen) or 5 (2130969326).
     * This index therefore lands on 2130969381, not on the sixth named entry.
     */
    public static final int attrIdGroup23Index6 = 6;
    public static final int attrIdGroup34Index3 = 3;
    public static final int attrIdGroup37Index8 = 8;
    public static final int attrIdGroup39Index44 = 44;
    public static final int attrIdGroup05Index3 = 3;
    public static final int attrIdGroup07Index41 = 41;
    public static final int attrIdGroup15Index7 = 7;
    public static final int attrIdGroup23Index7 = 7;
    public static final int attrIdGroup34Index4 = 4;
    public static final int attrIdGroup37Index9 = 9;
    public static final int attrIdGroup39Index45 = 45;
    public static final int attrIdGroup05Index4 = 4;
    public static final int attrIdGroup15Index8 = 8;
    public static final int attrIdGroup23Index8 = 8;
    public static final int attrIdGroup34Index5 = 5;
    public static final int attrIdGroup37Index10 = 10;
    public static final int attrIdGroup39Index46 = 46;
    public static final int attrIdGroup05Index5 = 5;
    public static final int attrIdGroup08Index0 = 0;
    public static final int attrIdGroup15Index9 = 9;
    public static final int attrIdGroup23Index9 = 9;
    public static final int attrIdGroup34Index6 = 6;
    /**
     * Slot 12 is the first literal in attrIdsGroup37, 2130969059, which follows the twelve
     * platform text attributes in slots 0 to 11. Slots 11, 13 and 15 have no named constant.
     */
    public static final int attrIdGroup37Index12 = 12;
    public static final int attrIdGroup39Index47 = 47;
    public static final int attrIdGroup05Index6 = 6;
    public static final int attrIdGroup08Index1 = 1;
    public static final int attrIdGroup15Index10 = 10;
    public static final int attrIdGroup34Index7 = 7;
    public static final int attrIdGroup37Index14 = 14;
    public static final int attrIdGroup39Index48 = 48;
    public static final int attrIdGroup05Index7 = 7;
    public static final int attrIdGroup08Index2 = 2;
    public static final int attrIdGroup15Index11 = 11;
    public static final int attrIdGroup24Index0 = 0;
    public static final int attrIdGroup34Index8 = 8;
    public static final int attrIdGroup39Index49 = 49;
    public static final int attrIdGroup05Index8 = 8;
    public static final int attrIdGroup08Index3 = 3;
    public static final int attrIdGroup15Index12 = 12;
    public static final int attrIdGroup24Index1 = 1;
    public static final int attrIdGroup34Index9 = 9;
    public static final int attrIdGroup38Index0 = 0;
    public static final int attrIdGroup39Index50 = 50;
    public static final int attrIdGroup05Index9 = 9;
    public static final int attrIdGroup08Index4 = 4;
    /**
     * In group 15 the numbering jumps from 12 to 15. Slots 13 and 14 hold the pair 2130969425 and
     * 2130969428 and have no name. Slot 15 is 2130969437.
     */
    public static final int attrIdGroup15Index15 = 15;
    public static final int attrIdGroup24Index2 = 2;
    public static final int attrIdGroup39Index51 = 51;
    public static final int attrIdGroup05Index10 = 10;
    public static final int attrIdGroup08Index5 = 5;
    public static final int attrIdGroup15Index16 = 16;
    public static final int attrIdGroup24Index3 = 3;
    public static final int attrIdGroup35Index0 = 0;
    /**
     * Slot 0 of attrIdsGroup39 is android.R.attr.enabled, so this constant refers to a platform
     * attribute rather than a literal.
     */
    public static final int attrIdGroup39Index0 = 0;
    public static final int attrIdGroup39Index52 = 52;
    public static final int attrIdGroup05Index11 = 11;
    public static final int attrIdGroup08Index6 = 6;
    public static final int attrIdGroup24Index4 = 4;
    public static final int attrIdGroup35Index1 = 1;
    public static final int attrIdGroup39Index1 = 1;
    /**
     * Index53 and Index54 are absent. Those slots hold 2130969425 and 2130969428, and the
     * numbering resumes at 55 with 2130969458.
     */
    public static final int attrIdGroup39Index55 = 55;
    public static final int attrIdGroup16Index0 = 0;
    public static final int attrIdGroup24Index5 = 5;
    public static final int attrIdGroup35Index2 = 2;
    public static final int attrIdGroup39Index2 = 2;
    public static final int attrIdGroup39Index56 = 56;
    /**
     * This is the only index constant for group 06. It selects 2130968746, slot 3, which follows
     * android.R.attr.minWidth, android.R.attr.minHeight and 2130968745.
     */
    public static final int attrIdGroup06Index3 = 3;
    public static final int attrIdGroup09Index0 = 0;
    public static final int attrIdGroup24Index6 = 6;
    public static final int attrIdGroup35Index3 = 3;
    public static final int attrIdGroup39Index3 = 3;
    public static final int attrIdGroup39Index57 = 57;
    public static final int attrIdGroup09Index1 = 1;
    public static final int attrIdGroup17Index0 = 0;
    public static final int attrIdGroup24Index7 = 7;
    public static final int attrIdGroup35Index4 = 4;
    public static final int attrIdGroup39Index4 = 4;
    public static final int attrIdGroup39Index58 = 58;
    public static final int attrIdGroup07Index0 = 0;
    public static final int attrIdGroup09Index2 = 2;
    public static final int attrIdGroup17Index1 = 1;
    public static final int attrIdGroup24Index8 = 8;
    public static final int attrIdGroup35Index5 = 5;
    public static final int attrIdGroup39Index5 = 5;
    public static final int attrIdGroup39Index59 = 59;
    public static final int attrIdGroup07Index1 = 1;
    public static final int attrIdGroup24Index9 = 9;
    public static final int attrIdGroup35Index6 = 6;
    public static final int attrIdGroup39Index6 = 6;
    public static final int attrIdGroup39Index60 = 60;
    public static final int attrIdGroup07Index2 = 2;
    public static final int attrIdGroup10Index0 = 0;
    public static final int attrIdGroup18Index0 = 0;
    public static final int attrIdGroup35Index7 = 7;
    public static final int attrIdGroup39Index7 = 7;
    public static final int attrIdGroup39Index61 = 61;
    public static final int attrIdGroup07Index3 = 3;
    public static final int attrIdGroup10Index1 = 1;
    public static final int attrIdGroup18Index1 = 1;
    public static final int attrIdGroup25Index0 = 0;
    public static final int attrIdGroup39Index8 = 8;
    public static final int attrIdGroup39Index62 = 62;
    public static final int attrIdGroup07Index4 = 4;
    public static final int attrIdGroup18Index2 = 2;
    public static final int attrIdGroup25Index1 = 1;
    public static final int attrIdGroup36Index0 = 0;
    public static final int attrIdGroup39Index9 = 9;
    public static final int attrIdGroup07Index5 = 5;
    public static final int attrIdGroup11Index0 = 0;
    public static final int attrIdGroup25Index2 = 2;
    public static final int attrIdGroup36Index1 = 1;
    public static final int attrIdGroup39Index10 = 10;
    /**
     * This selects android.R.attr.textAppearance, the single platform entry of attrIdsGroup40.
     */
    public static final int attrIdGroup40Index0 = 0;
    public static final int attrIdGroup07Index6 = 6;
    public static final int attrIdGroup11Index1 = 1;
    public static final int attrIdGroup19Index0 = 0;
    public static final int attrIdGroup25Index3 = 3;
    public static final int attrIdGroup36Index2 = 2;
    public static final int attrIdGroup39Index11 = 11;
    public static final int attrIdGroup40Index1 = 1;
    public static final int attrIdGroup07Index7 = 7;
    public static final int attrIdGroup11Index2 = 2;
    public static final int attrIdGroup19Index1 = 1;
    public static final int attrIdGroup25Index4 = 4;
    public static final int attrIdGroup36Index3 = 3;
    public static final int attrIdGroup39Index12 = 12;
    public static final int attrIdGroup40Index2 = 2;
    public static final int attrIdGroup01Index0 = 0;
    public static final int attrIdGroup07Index8 = 8;
    public static final int attrIdGroup25Index5 = 5;
    public static final int attrIdGroup36Index4 = 4;
    public static final int attrIdGroup39Index13 = 13;
    public static final int attrIdGroup01Index1 = 1;
    public static final int attrIdGroup07Index9 = 9;
    public static final int attrIdGroup12Index0 = 0;
    public static final int attrIdGroup20Index0 = 0;
    public static final int attrIdGroup25Index6 = 6;
    public static final int attrIdGroup36Index5 = 5;
    public static final int attrIdGroup39Index14 = 14;
    public static final int attrIdGroup01Index2 = 2;
    public static final int attrIdGroup07Index10 = 10;
    public static final int attrIdGroup12Index1 = 1;
    /**
     * In group 25, slots 7 to 9 have no constants, so Index10 follows Index6 and selects
     * 2130969473. The same id is at slot 19 in group 21, so the two groups need different index
     * values.
     */
    public static final int attrIdGroup25Index10 = 10;
    public static final int attrIdGroup36Index6 = 6;
    public static final int attrIdGroup39Index15 = 15;
    public static final int attrIdGroup01Index3 = 3;
    public static final int attrIdGroup07Index11 = 11;
    public static final int attrIdGroup12Index2 = 2;
    public static final int attrIdGroup21Index0 = 0;
    public static final int attrIdGroup25Index11 = 11;
    public static final int attrIdGroup36Index7 = 7;
    public static final int attrIdGroup39Index16 = 16;
    public static final int attrIdGroup01Index4 = 4;
    public static final int attrIdGroup07Index12 = 12;
    public static final int attrIdGroup12Index3 = 3;
    public static final int attrIdGroup21Index1 = 1;
    public static final int attrIdGroup36Index8 = 8;
    public static final int attrIdGroup39Index17 = 17;
    public static final int attrIdGroup01Index5 = 5;
    public static final int attrIdGroup07Index13 = 13;
    public static final int attrIdGroup12Index4 = 4;
    public static final int attrIdGroup21Index2 = 2;
    public static final int attrIdGroup26Index0 = 0;
    public static final int attrIdGroup36Index9 = 9;
    public static final int attrIdGroup39Index18 = 18;
    public static final int attrIdGroup01Index6 = 6;
    public static final int attrIdGroup07Index14 = 14;
    public static final int attrIdGroup12Index5 = 5;
    public static final int attrIdGroup21Index3 = 3;
    public static final int attrIdGroup26Index1 = 1;
    public static final int attrIdGroup36Index10 = 10;
    public static final int attrIdGroup39Index19 = 19;
    public static final int attrIdGroup01Index7 = 7;
    public static final int attrIdGroup07Index15 = 15;
    public static final int attrIdGroup12Index6 = 6;
    public static final int attrIdGroup21Index4 = 4;
    public static final int attrIdGroup36Index11 = 11;
    public static final int attrIdGroup39Index20 = 20;
    public static final int attrIdGroup07Index16 = 16;
    public static final int attrIdGroup12Index7 = 7;
    public static final int attrIdGroup21Index5 = 5;
    public static final int attrIdGroup27Index0 = 0;
    public static final int attrIdGroup36Index12 = 12;
    public static final int attrIdGroup39Index21 = 21;
    public static final int attrIdGroup02Index0 = 0;
    public static final int attrIdGroup07Index17 = 17;
    public static final int attrIdGroup12Index8 = 8;
    public static final int attrIdGroup21Index6 = 6;
    public static final int attrIdGroup27Index1 = 1;
    public static final int attrIdGroup36Index13 = 13;
    public static final int attrIdGroup39Index22 = 22;
    public static final int attrIdGroup02Index1 = 1;
    public static final int attrIdGroup07Index18 = 18;
    public static final int attrIdGroup12Index9 = 9;
    public static final int attrIdGroup21Index7 = 7;
    public static final int attrIdGroup36Index14 = 14;
    public static final int attrIdGroup39Index23 = 23;
    public static final int attrIdGroup07Index19 = 19;
    public static final int attrIdGroup12Index10 = 10;
    public static final int attrIdGroup21Index8 = 8;
    public static final int attrIdGroup28Index0 = 0;
    public static final int attrIdGroup36Index15 = 15;
    public static final int attrIdGroup39Index24 = 24;
    public static final int attrIdGroup03Index0 = 0;
    public static final int attrIdGroup07Index20 = 20;
    public static final int attrIdGroup12Index11 = 11;
    public static final int attrIdGroup21Index9 = 9;
    public static final int attrIdGroup28Index1 = 1;
    public static final int attrIdGroup36Index16 = 16;
    public static final int attrIdGroup39Index25 = 25;
    public static final int attrIdGroup03Index1 = 1;
    public static final int attrIdGroup07Index21 = 21;
    public static final int attrIdGroup12Index12 = 12;
    public static final int attrIdGroup21Index10 = 10;
    public static final int attrIdGroup36Index17 = 17;
    public static final int attrIdGroup39Index26 = 26;
    public static final int attrIdGroup03Index2 = 2;
    public static final int attrIdGroup07Index22 = 22;
    public static final int attrIdGroup12Index13 = 13;
    public static final int attrIdGroup21Index11 = 11;
    public static final int attrIdGroup29Index0 = 0;
    public static final int attrIdGroup36Index18 = 18;
    public static final int attrIdGroup39Index27 = 27;
    public static final int attrIdGroup03Index3 = 3;
    public static final int attrIdGroup07Index23 = 23;
    public static final int attrIdGroup12Index14 = 14;
    public static final int attrIdGroup21Index12 = 12;
    public static final int attrIdGroup29Index1 = 1;
    public static final int attrIdGroup36Index19 = 19;
    public static final int attrIdGroup39Index28 = 28;
    public static final int attrIdGroup03Index4 = 4;
    public static final int attrIdGroup07Index24 = 24;
    public static final int attrIdGroup12Index15 = 15;
    public static final int attrIdGroup21Index13 = 13;
    public static final int attrIdGroup29Index2 = 2;
    public static final int attrIdGroup36Index20 = 20;
    public static final int attrIdGroup39Index29 = 29;
    public static final int attrIdGroup03Index5 = 5;
    public static final int attrIdGroup07Index25 = 25;
    public static final int attrIdGroup12Index16 = 16;
    public static final int attrIdGroup21Index14 = 14;
    public static final int attrIdGroup36Index21 = 21;
    public static final int attrIdGroup39Index30 = 30;
    public static final int attrIdGroup03Index6 = 6;
    public static final int attrIdGroup07Index26 = 26;
    public static final int attrIdGroup21Index15 = 15;
    public static final int attrIdGroup30Index0 = 0;
    public static final int attrIdGroup36Index22 = 22;
    public static final int attrIdGroup39Index31 = 31;
    public static final int attrIdGroup07Index27 = 27;
    public static final int attrIdGroup13Index0 = 0;
    public static final int attrIdGroup21Index16 = 16;
    public static final int attrIdGroup30Index1 = 1;
    public static final int attrIdGroup36Index23 = 23;
    public static final int attrIdGroup39Index32 = 32;
    /**
     * Group 04 starts at Index1 because no constant names slot 0, which holds
     * android.R.attr.indeterminate.
     */
    public static final int attrIdGroup04Index1 = 1;
    public static final int attrIdGroup07Index28 = 28;
    public static final int attrIdGroup13Index1 = 1;
    /**
     * Index17 and Index18 are absent for group 21. Slot 19 holds 2130969473 and slot 20 holds
     * 2130969474.
     */
    public static final int attrIdGroup21Index19 = 19;
    public static final int attrIdGroup30Index2 = 2;
    public static final int attrIdGroup36Index24 = 24;
    public static final int attrIdGroup39Index33 = 33;
    public static final int attrIdGroup04Index2 = 2;
    public static final int attrIdGroup07Index29 = 29;
    public static final int attrIdGroup21Index20 = 20;
    public static final int attrIdGroup36Index25 = 25;
    public static final int attrIdGroup39Index34 = 34;
    public static final int attrIdGroup04Index3 = 3;
    public static final int attrIdGroup07Index30 = 30;
    public static final int attrIdGroup14Index0 = 0;
    public static final int attrIdGroup31Index0 = 0;
    public static final int attrIdGroup39Index35 = 35;
    public static final int attrIdGroup04Index4 = 4;
    public static final int attrIdGroup07Index31 = 31;
    public static final int attrIdGroup14Index1 = 1;
    public static final int attrIdGroup22Index0 = 0;
    public static final int attrIdGroup37Index0 = 0;
    public static final int attrIdGroup39Index36 = 36;
    public static final int attrIdGroup04Index5 = 5;
    public static final int attrIdGroup07Index32 = 32;
    public static final int attrIdGroup22Index1 = 1;
    public static final int attrIdGroup32Index0 = 0;
    public static final int attrIdGroup37Index1 = 1;
    public static final int attrIdGroup39Index37 = 37;
    /**
     * This array has eight entries: three platform attributes (background, touchscreenBlocksFocus,
     * keyboardNavigationCluster) followed by five literals. Index0 to Index7 name every slot. For
     * example, Index3 selects 2130968991.
     */
    public static final int[] attrIdsGroup01 = new int[]{android.R.attr.background, android.R.attr.touchscreenBlocksFocus, android.R.attr.keyboardNavigationCluster, 2130968991, 2130969012, 2130969225, 2130969226, 2130969471};
    /**
     * This array holds two literals, named by Index0 and Index1.
     */
    public static final int[] attrIdsGroup02 = new int[]{2130969223, 2130969224};
    /**
     * This array holds seven literals and every slot is named. For example, Index6 selects
     * 2130969639, the last entry.
     */
    public static final int[] attrIdsGroup03 = new int[]{2130968670, 2130968681, 2130968683, 2130969095, 2130969291, 2130969327, 2130969639};
    /**
     * This array has nine entries. Slot 0 is android.R.attr.indeterminate and has no constant,
     * while Index1 to Index8 cover the literals.
     */
    public static final int[] attrIdsGroup04 = new int[]{android.R.attr.indeterminate, 2130969085, 2130969111, 2130969300, 2130969433, 2130969435, 2130969600, 2130969603, 2130969605};
    /**
     * This array has thirteen entries, with android.R.attr.elevation at slot 0. Index0 to Index11
     * are named, and slot 12, holding 2130969428, has none.
     */
    public static final int[] attrIdsGroup05 = new int[]{android.R.attr.elevation, 2130968679, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968697, 2130968698, 2130968699, 2130969075, 2130969425, 2130969428};
    /**
     * This array has thirteen entries, but only slot 3 has a named index. The other twelve
     * positions are reachable only by number.
     */
    public static final int[] attrIdsGroup06 = new int[]{android.R.attr.minWidth, android.R.attr.minHeight, 2130968745, 2130968746, 2130968747, 2130968751, 2130968752, 2130968755, 2130968863, 2130968864, 2130968866, 2130968867, 2130968869};
    /**
     * This is the largest text-related group, with forty-two entries in slots 0 to 41. Seven
     * platform attributes, from textAppearance to checkable, fill slots 0 to 6, and all but slot
     * 38 are named.
     */
    public static final int[] attrIdsGroup07 = new int[]{android.R.attr.textAppearance, android.R.attr.textSize, android.R.attr.textColor, android.R.attr.ellipsize, android.R.attr.maxWidth, android.R.attr.text, android.R.attr.checkable, 2130968761, 2130968762, 2130968765, 2130968766, 2130968768, 2130968769, 2130968770, 2130968772, 2130968773, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968783, 2130968784, 2130968785, 2130968787, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130969002, 2130969086, 2130969098, 2130969102, 2130969396, 2130969425, 2130969428, 2130969437, 2130969546, 2130969554};
    /**
     * This array has seven literals, all named. For example, Index4 selects 2130969422, which is
     * slot 1 in attrIdsGroup22.
     */
    public static final int[] attrIdsGroup08 = new int[]{2130968760, 2130968779, 2130968780, 2130968781, 2130969422, 2130969443, 2130969444};
    /**
     * This array has three literals, named by Index0 to Index2.
     */
    public static final int[] attrIdsGroup09 = new int[]{2130969112, 2130969114, 2130969115};
    /**
     * This array holds two literals, named by Index0 and Index1.
     */
    public static final int[] attrIdsGroup10 = new int[]{2130968792, 2130968795};
    /**
     * This array has three literals, all named. Its slot 1 value, 2130969283, is also the sole
     * entry of attrIdsGroup32.
     */
    public static final int[] attrIdsGroup11 = new int[]{2130968793, 2130969283, 2130969423};
    /**
     * This array has seventeen literals, and Index0 to Index16 name every slot.
     */
    public static final int[] attrIdsGroup12 = new int[]{2130968807, 2130968808, 2130968870, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969294, 2130969413, 2130969415, 2130969472, 2130969576, 2130969577, 2130969588};
    /**
     * This array holds two literals, named by Index0 and Index1.
     */
    public static final int[] attrIdsGroup13 = new int[]{2130969167, 2130969168};
    /**
     * This array holds two literals, both named. attrIdsGroup16 holds only the first of them,
     * 2130968689.
     */
    public static final int[] attrIdsGroup14 = new int[]{2130968689, 2130968690};
    /**
     * This array has seventeen entries, starting with android.R.attr.enabled. Slots 13 and 14 have
     * no constants, while Index15 and Index16 select 2130969437 and 2130969635.
     */
    public static final int[] attrIdsGroup15 = new int[]{android.R.attr.enabled, 2130968679, 2130968680, 2130968701, 2130968991, 2130969002, 2130969028, 2130969029, 2130969086, 2130969096, 2130969293, 2130969375, 2130969396, 2130969425, 2130969428, 2130969437, 2130969635};
    /**
     * This array has a single entry at slot 0, named by Index0.
     */
    public static final int[] attrIdsGroup16 = new int[]{2130968689};
    /**
     * This array holds two literals, named by Index0 and Index1.
     */
    public static final int[] attrIdsGroup17 = new int[]{2130969141, 2130969231};
    /**
     * This array has three entries, all named: android.R.attr.foreground at 0,
     * android.R.attr.foregroundGravity at 1, and 2130969070 at 2.
     */
    public static final int[] attrIdsGroup18 = new int[]{android.R.attr.foreground, android.R.attr.foregroundGravity, 2130969070};
    /**
     * This array holds two literals, named by Index0 and Index1.
     */
    public static final int[] attrIdsGroup19 = new int[]{2130969109, 2130969113};
    /**
     * This array has one platform entry, android.R.attr.inputType, selected by Index0.
     */
    public static final int[] attrIdsGroup20 = new int[]{android.R.attr.inputType};
    /**
     * This array has twenty-one entries. Slots 0 to 5 hold platform attributes, with background at
     * 0 and the four insets at 1 to 4. Slots 17 and 18 are unnamed.
     */
    public static final int[] attrIdsGroup21 = new int[]{android.R.attr.background, android.R.attr.insetLeft, android.R.attr.insetRight, android.R.attr.insetTop, android.R.attr.insetBottom, android.R.attr.checkable, 2130968679, 2130968680, 2130968879, 2130968991, 2130969097, 2130969099, 2130969100, 2130969101, 2130969103, 2130969104, 2130969396, 2130969425, 2130969428, 2130969473, 2130969474};
    /**
     * This array has three literals, all named by Index0 to Index2.
     */
    public static final int[] attrIdsGroup22 = new int[]{2130968759, 2130969422, 2130969444};
    /**
     * This array has ten entries, with android.R.attr.windowFullscreen at slot 0. Constants exist
     * for slots 1 to 4 and 6 to 9 only.
     */
    public static final int[] attrIdsGroup23 = new int[]{android.R.attr.windowFullscreen, 2130968952, 2130968953, 2130968954, 2130968955, 2130969326, 2130969381, 2130969661, 2130969662, 2130969663};
    /**
     * This array has ten entries, all named. The four inset attributes sit at slots 0 to 3 here
     * but at slots 1 to 4 in attrIdsGroup21, so insetLeft is Index0 in this group and Index1 in
     * that one.
     */
    public static final int[] attrIdsGroup24 = new int[]{android.R.attr.insetLeft, android.R.attr.insetRight, android.R.attr.insetTop, android.R.attr.insetBottom, 2130969123, 2130969134, 2130969135, 2130969142, 2130969143, 2130969147};
    public static final int[] attrIdsGroup25 = new int[]{android.R.attr.checkable, 2130968748, 2130968761, 2130968763, 2130968764, 2130968765, 2130969396, 2130969425, 2130969428, 2130969466, 2130969473, 2130969474};
    /**
     * This array holds the same two ids in the same order as attrIdsGroup27, so Index0 and Index1
     * pick matching attributes in either group.
     */
    public static final int[] attrIdsGroup26 = new int[]{2130968732, 2130969636};
    public static final int[] attrIdsGroup27 = new int[]{2130968732, 2130969636};
    /**
     * This array holds only the pair 2130969425 and 2130969428, at slots 0 and 1. The same pair
     * appears at slots 53 and 54 of attrIdsGroup39.
     */
    public static final int[] attrIdsGroup28 = new int[]{2130969425, 2130969428};
    /**
     * This array differs from attrIdsGroup30 only at slot 0, where it has
     * android.R.attr.letterSpacing and that group has textAppearance. Slots 1 and 2 match in both
     * groups.
     */
    public static final int[] attrIdsGroup29 = new int[]{android.R.attr.letterSpacing, android.R.attr.lineHeight, 2130969229};
    public static final int[] attrIdsGroup30 = new int[]{android.R.attr.textAppearance, android.R.attr.lineHeight, 2130969229};
    /**
     * This array has one literal, selected by Index0.
     */
    public static final int[] attrIdsGroup31 = new int[]{2130969322};
    /**
     * This array has one literal, selected by Index0.
     */
    public static final int[] attrIdsGroup32 = new int[]{2130969283};
    /**
     * This array has one literal, selected by Index0.
     */
    public static final int[] attrIdsGroup33 = new int[]{2130968696};
    /**
     * This array has ten ascending literals, and every slot from Index0 to Index9 is named.
     */
    public static final int[] attrIdsGroup34 = new int[]{2130968874, 2130968875, 2130968876, 2130968877, 2130968878, 2130968880, 2130968881, 2130968882, 2130968883, 2130968884};
    /**
     * This array has eight entries, starting with android.R.attr.maxWidth at slot 0, and Index0 to
     * Index7 name every one.
     */
    public static final int[] attrIdsGroup35 = new int[]{android.R.attr.maxWidth, 2130968610, 2130968624, 2130968676, 2130968679, 2130968680, 2130968991, 2130969289};
    /**
     * This array has twenty-six literals, all named. Because 2130969512 is not present, slot 23
     * holds 2130969513, so slot numbers stop tracking the literal values after slot 22.
     */
    public static final int[] attrIdsGroup36 = new int[]{2130969489, 2130969490, 2130969491, 2130969492, 2130969493, 2130969494, 2130969495, 2130969496, 2130969497, 2130969498, 2130969499, 2130969500, 2130969501, 2130969502, 2130969503, 2130969504, 2130969505, 2130969506, 2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969513, 2130969514, 2130969515};
    /**
     * This array has sixteen entries. Twelve platform text attributes occupy slots 0 to 11, and
     * four literals occupy slots 12 to 15.
     */
    public static final int[] attrIdsGroup37 = new int[]{android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle, android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.textColorLink, android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy, android.R.attr.shadowRadius, android.R.attr.fontFamily, android.R.attr.textFontWeight, 2130969059, 2130969068, 2130969521, 2130969549};
    /**
     * This array has one literal, selected by Index0.
     */
    public static final int[] attrIdsGroup38 = new int[]{2130969547};
    /**
     * This is the largest group, with sixty-three entries in slots 0 to 62. Three platform
     * attributes (enabled, textColorHint, hint) lead the array. All slots except 53 and 54 have
     * constants.
     */
    public static final int[] attrIdsGroup39 = new int[]{android.R.attr.enabled, android.R.attr.textColorHint, android.R.attr.hint, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968885, 2130968886, 2130968887, 2130968888, 2130968889, 2130968890, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969013, 2130969081, 2130969082, 2130969083, 2130969084, 2130969089, 2130969090, 2130969091, 2130969092, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969361, 2130969362, 2130969363, 2130969371, 2130969372, 2130969373, 2130969425, 2130969428, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969481, 2130969482, 2130969483};
    /**
     * This array has three entries, all named: android.R.attr.textAppearance at 0, followed by two
     * literals.
     */
    public static final int[] attrIdsGroup40 = new int[]{android.R.attr.textAppearance, 2130969000, 2130969001};
}
