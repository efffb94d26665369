package com.ixtevo.sleep.entity;

import com.ixtevo.sdk.sleep.Essential;

/**
 * One colour of the lamp screen's ball animation: only red, green and blue of the light settings
 * are used, each 0 to 255.
 */
public class RGB extends Essential {

}
