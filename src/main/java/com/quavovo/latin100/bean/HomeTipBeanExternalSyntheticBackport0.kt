/*
 * Declares an empty class with no fields, parameters or methods.
 */
package com.quavovo.latin100.bean

class HomeTipBeanExternalSyntheticBackport0
