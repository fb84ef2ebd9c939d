package uz.yummy.android.qrcode;

/**
 * Identifies the source of the intent so that results can be handled appropriately.
 */
enum IntentSource {

  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  MIGUSTA_LINK,
  /**
   * NONE marks the absence of any of the sources above.
   */
  NONE

}
