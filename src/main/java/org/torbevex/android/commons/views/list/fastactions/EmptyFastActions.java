/*
 * Package-private placeholder class that declares no fields, methods or behavior.
 */
package org.torbevex.android.commons.views.list.fastactions;

class EmptyFastActions {
}
