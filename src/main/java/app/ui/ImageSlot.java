package app.ui;

/**
 * Order matters: CompareViewModel switches on ordinal, mapping 0 to imageOne and 1 to imageTwo.
 */
public enum ImageSlot {
    IMAGE_ONE,
    IMAGE_TWO;
}
