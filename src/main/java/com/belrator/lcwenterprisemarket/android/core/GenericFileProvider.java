/*
 * A FileProvider subclass that adds nothing to the inherited content-URI sharing.
 */
package com.belrator.lcwenterprisemarket.android.core;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
