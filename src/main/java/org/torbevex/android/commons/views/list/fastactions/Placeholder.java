/*
 * Declares an empty package-private class with no fields or methods.
 */
package org.torbevex.android.commons.views.list.fastactions;

class Placeholder {
    
}
