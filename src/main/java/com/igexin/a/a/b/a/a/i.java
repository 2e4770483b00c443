/*
 * Handler on the main looper that turns the manager's message codes into calls on it, so these
 * connection changes run one at a time on the main thread.
 */
package com.igexin.a.a.b.a.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.igexin.a.a.c.a;

import java.net.Socket;

class i extends Handler {
   final d a_3;

   public i(d manager) {
      super(Looper.getMainLooper());
      this.a_3 = manager;
   }

   @Override
   public void handleMessage(Message message) {
      switch(message.what) {
      case 0:
         // reconnect when the socket is not open
         if (!this.a_3.j()) {
            this.a_3.e();
         }
         break;
      // Clears the guard so that g() can run its teardown again.
      case 1:
         this.a_3.k = false;
         break;
      case 2:
         this.a_3.a((Socket)message.obj);
         break;
      // Posted when the writer completes; the teardown waits until every worker reports stopped.
      case 3:
         if (this.a_3.i()) {
            this.a_3.g();
         }
         break;
      case 4:
         // disconnect
         this.a_3.k();
         // With no workers at all there is nothing to stop, so the push core is called with
         // e(false). Otherwise it tears down if all workers have stopped, or stops them first.
         if (this.a_3.j == null && this.a_3.i == null && this.a_3.h == null) {

            com.igexin.push.core.a.e.a().e(false);
         } else if (this.a_3.i()) {
            this.a_3.g();
         } else {
            this.a_3.f();
         }
         break;
      // Calls e with the given flag only when all workers have stopped; otherwise it only logs.
      case 5:
         if (this.a_3.i()) {
            a.b("SocketManager|tcp is already close, auto reconnect immediately ########");
            com.igexin.push.core.a.e.a().e((Boolean)message.obj);
         } else {
            a.b("SocketManager|auto reconnect will run after tcp close ########");
         }
         break;
      default:
         break;
      }

   }
}
