/*
 * Holds the single NetworkManager, created when this class is first loaded.
 */
package com.ixnorio.app.net;

class NetworkManagerHolder {
    final static NetworkManager instance = new NetworkManager();
}
