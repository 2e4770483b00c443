/*
 * Writer callback for the manager: timed tasks go to its timeout list, completion posts message 3,
 * and a write exception posts a disconnect.
 */
package com.igexin.a.a.b.a.a;

import com.igexin.a.a.c.a;

class g implements com.igexin.a.a.b.a.a.a.c {
   final d a_3;

   g(d manager) {
      this.a_3 = manager;
   }

   @Override
   public void a(k task) {
      this.a_3.b(task);
   }

   @Override
   public void a(com.igexin.a.a.b.e e) {
      this.a_3.n.sendEmptyMessage(3);
   }

   @Override
   public void a(Exception e) {
      a.b("SocketManager|write exception : " + e.toString());
      this.a_3.b();
   }
}
