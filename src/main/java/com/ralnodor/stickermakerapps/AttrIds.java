/*
 * Holds six public static int arrays of fixed integer constants, each under its own field name and
 * kept in the order written; the class does nothing else. The fields are final, but the arrays
 * they point to are not, so any caller can overwrite an element and every other reader of that
 * array would see the change.
 */
package com.ralnodor.stickermakerapps;

public final class AttrIds {
    public static final int[] sizeAttrs = {2130969031};

    public static final int[] sliderAttrs = {
            2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711, 2130968712
    };

    public static final int[] gradientAttrs = {
            2130968626, 2130968627, 2130968670, 2130968905, 2130969034, 2130969126, 2130969127,
            2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969556
    };

    public static final int[] stateAttrs = {
            2130969221, 2130969400, 2130969401, 2130969402, 2130969403
    };

    /**
     * Holds 37 constants, the largest of the six arrays.
     */
    public static final int[] styleAttrs = {
            2130968671, 2130968672, 2130968691, 2130968823, 2130968825, 2130968827, 2130968829,
            2130968831, 2130968833, 2130968835, 2130968837, 2130968839, 2130968841, 2130968844, 2130968846, 2130968848,
            2130968851, 2130968853, 2130968854, 2130968856, 2130968858, 2130968860, 2130968862, 2130968864, 2130968866,
            2130968868, 2130968870, 2130968872, 2130968874, 2130968876, 2130968878, 2130968880, 2130968882, 2130968884,
            2130968886, 2130969354, 2130969356
    };

    public static final int[] textAttrs = {
            2130968634, 2130968636, 2130968637, 2130968638, 2130968639
    };
}
