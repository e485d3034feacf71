/*
 * A Classifier that can return the Java Class it stands for.
 */
package reflection.impl;

import runtime.api.Classifier;

public interface DeclarationContainer extends Classifier {
    Class<?> getJClass();
}
