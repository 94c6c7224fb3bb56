/*
 * An empty package-private class with no fields or methods.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

class UnusedPlaceholder {
}
