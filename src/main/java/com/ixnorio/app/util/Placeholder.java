/*
 * Declares an empty package-private class with no members.
 */
package com.ixnorio.app.util;

class Placeholder {

}
