/*
 * FileProvider subclass that adds nothing; all behaviour is inherited.
 */
package com.synotec.clustercal.global;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
