/*
 * Shared constants: string names such as "image_list", "from_page" and "current_img_position",
 * "0"/"1" flag strings, and int positions, where -1 and -2 sit next to 0 and 1.
 */
package com.obdera.med.exam.bank.faq.constants;

/**
 * 
 * 常量
 * 
 */
public class Constants {
    public static final String imageList = "image_list";
    public static final String bucketName = "buck_name";
    public static final String selectedImageList = "selected_image_list";
    public static final String imagePathList = "image_path_list";
    public static final String currentImagePosition = "current_img_position";
    public static final String fromPage = "from_page";
    public static final String askType = "askType";
    public static final String flagOff = "0";
    public static final String flagOn = "1";
    public static final int noPosition = -1;
    public static final int invalidPosition = -2;
    public static final int firstPosition = 0;
    public static final int secondPosition = 1;
    /**
     * Holds the same "1" as flagOn.
     */
    public static final String flagOnAlt = "1";
    public static final int oneValue = 1;
    /**
     * This is the only value not declared final, so any code can reassign it.
     */
    public static String imageCountKey = "image_count";
}
