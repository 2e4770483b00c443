/*
 * Runs one shared TCP connection. When it is given a connected socket, it starts a reader worker
 * on the input stream and a writer worker on the output stream and submits both to the scheduler
 * in com.igexin.a.a.b.c. Both workers share the config e_2 and a per-socket object f. Tasks with a
 * timeout that the writer reports go into a sorted list, and the earliest delay in that list
 * drives a single alarm. When the alarm fires, an expired task forces a disconnect; otherwise the
 * head task is run. Connect, disconnect and reconnect requests are posted as message codes to the
 * handler i on the main looper, which calls back into the package-private methods here.
 */
package com.igexin.a.a.b.a.a;

import android.os.Message;

import com.igexin.a.a.c.a;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class d {
   /**
    * Singleton instance, created lazily by a().
    */
   private static d l;
   /**
    * Static lock for the timed list d and the delay o; every access to d in this class holds it.
    */
   private static final Object m = new Object();
   /**
    * Connected socket; set only when a(Socket) accepts one, and cleared by h().
    */
   private Socket g;
   /**
    * Config from a(config); every new reader and writer gets it, and live ones are updated when it
    * changes.
    */
   private com.igexin.a.a.b.b e_2;
   /**
    * Made fresh for each accepted socket and shared by that socket's reader and writer.
    */
   private com.igexin.a.a.b.d f;
   /**
    * Connect task created by e(); a(Socket) accepts a socket only while j.g() is false.
    */
   c j;
   j h;
   l i;
   /**
    * Alarm delay in milliseconds; b(k) sets it from the head task, and a(String) only ever lowers
    * it.
    */
   private long o;
   private final Comparator p = new h(this);
   /**
    * Tasks waiting with a timeout, kept sorted by p and guarded by m.
    */
   public List d;
   public ConcurrentLinkedQueue c_3;
   /**
    * Condition of lock a_3, signalled each time a(k) queues a task in c_3.
    */
   public Condition b;
   public Lock a_3;
   /**
    * Handler on the main looper that turns message codes 0 to 5 into calls on this manager.
    */
   i n;
   /**
    * Set by g() so that its teardown runs once; only message 1 in the handler clears it.
    */
   boolean k;

   /**
    * Private, so instances come only from a(); the condition is made from the same lock that a(k)
    * takes.
    */
   private d() {
      this.d = new ArrayList();
      this.c_3 = new ConcurrentLinkedQueue();
      this.a_3 = new ReentrantLock();
      this.b = this.a_3.newCondition();
      this.n = new i(this);
   }

   /**
    * Synchronized so that two first callers cannot create two managers.
    */
   public static synchronized d a() {
      if (l == null) {
         l = new d();
      }

      return l;
   }

   /**
    * Makes a new f before starting the reader and writer so that both get the same object. Any
    * exception, such as one from opening a stream or from a null j, posts a disconnect through
    * b().
    */
   void a(Socket socket) {
      try {
         if (!this.j.g()) {
            this.g = socket;
            this.f = new com.igexin.a.a.b.d();
            this.b(socket);
            this.c(socket);
         }
      } catch (Exception e) {
         a.b("2.8SocketManager|" + e.toString());
         this.b();
      }

   }

   // Tasks with a timeout are kept sorted; the alarm is set when the first one is added.
   void b(k task) {
      // Example: y = 10 gives o = 10000 ms, and if the list was empty the alarm is set for now +
      // 10000 + e.v. Later additions only re-sort the list and leave the pending alarm alone. A
      // task without a positive y or without D skips the list and has o() called at once.
      if (task.y > 0 && task.D != null) {
         long now = System.currentTimeMillis();
         task.b(now);
         synchronized (m) {
            this.d.add(task);
            // Sorting after each add keeps the head as the task that p ranks first, which is the
            // one that sets o.
            Collections.sort(this.d, this.p);
            this.o = TimeUnit.SECONDS.toMillis(((k)this.d.get(0)).y);
            // Only the first task into an empty list arms the alarm.
            if (this.o > 0L && this.d.size() == 1) {
               a.b("SocketManager|add : " + task.toString() + " --- " + task.c.getClass().getSimpleName() + " set alarm delay = " + (this.o + com.igexin.a.a.d.e.v));
               com.igexin.a.a.b.c.c().b(now + this.o + com.igexin.a.a.d.e.v);
            }
         }
      } else {
         task.o();
      }

   }

   /**
    * The reader runs as its own scheduled task and reports back through the callback f.
    */
   private void b(Socket socket) throws IOException {
      this.h = new j(new m(socket.getInputStream()), this.e_2, this.f);
      this.h.a(new f(this));
      com.igexin.a.a.b.c.c().a(this.h, true);
   }

   /**
    * The writer's callback g sends timed tasks to b(k), posts message 3 when the writer completes,
    * and disconnects on write errors.
    */
   private void c(Socket socket) throws IOException {
      this.i = new l(new n(socket.getOutputStream()), this.e_2, this.f);
      this.i.a(new g(this));
      com.igexin.a.a.b.c.c().a(this.i, true);
   }

   /**
    * The old j is replaced without being stopped; message 0 in the handler calls this only when
    * j() reports no open socket.
    */
   final void e() {
      a.b("SocketManager | tcp is disconnect, wake up, reconnect tcp");
      this.j = new c(new e(this));
      com.igexin.a.a.b.c.c().a(this.j, true);
   }

   /**
    * Stops the connect, writer and reader tasks, closes each worker's linked object, then closes
    * the socket. Each error is swallowed so that one failure cannot skip the rest; the references
    * stay set until h() clears them.
    */
   final void f() {
      if (this.j != null) {
         this.j.h();
      }

      if (this.i != null) {
         this.i.h();
         if (this.i.j != null) {
            try {
               this.i.j.a();
            } catch (Exception e) {
            }
         }
      }

      if (this.h != null) {
         this.h.h();
         if (this.h.i != null) {
            try {
               this.h.i.a();
            } catch (Exception e) {
            }
         }
      }

      if (this.g != null) {
         try {
            if (!this.g.isClosed()) {
               this.g.close();
            }
         } catch (Exception e) {
         }
      }

   }

   /**
    * Clears every connection reference and calls the push core with b(false). Repeat calls do
    * nothing until message 1 resets k.
    */
   final void g() {
      if (!this.k) {
         this.k = true;
         this.h();
         com.igexin.push.core.a.e.a().b(false);
      }

   }

   /**
    * Breaks each worker's link to its linked object before dropping the workers, the socket and f.
    */
   private void h() {
      if (this.i != null) {
         this.i.j = null;
         this.i = null;
      }

      if (this.h != null) {
         this.h.i = null;
         this.h = null;
      }

      this.j = null;
      this.g = null;
      this.f = null;
   }

   /**
    * True when each worker is either absent or has its e flag set; it is also true when none was
    * ever created.
    */
   final boolean i() {
      return (this.j == null || this.j.e) && (this.h == null || this.h.e) && (this.i == null || this.i.e);
   }

   final boolean j() {
      return this.g != null && !this.g.isClosed();
   }

   /**
    * Cancels the alarm, then calls o() on every timed task and every queued task before emptying
    * both lists, so none stays pending across a disconnect.
    */
   final void k() {
      com.igexin.a.a.b.c.c().f();
      a.b("SocketManager|cancel alrm +++");
      synchronized (m) {
         if (!this.d.isEmpty()) {
            Iterator iterator = this.d.iterator();

            while (iterator.hasNext()) {
               k task = (k)iterator.next();
               task.o();
            }

            this.d.clear();
         }
      }

      // Reads the queue through the static l, which is this same object because a() is its only
      // creator.
      if (!l.c_3.isEmpty()) {
         Iterator iterator = l.c_3.iterator();

         while (iterator.hasNext()) {
            k task = (k)iterator.next();
            task.o();
         }

         l.c_3.clear();
      }

   }

   /**
    * signalAll is only legal while a_3 is held, which is why the queue and signal happen under the
    * lock.
    */
   public void a(k task) {
      try {
         try {
            this.a_3.lock();
            this.c_3.offer(task);
            this.b.signalAll();
         } catch (Exception e) {
            a.b("SocketManager|add socket task : " + e.toString());
         }
      } finally {
         // If lock() threw, unlock() throws as well, and that second exception is swallowed here.
         try {
            this.a_3.unlock();
         } catch (Exception e) {
         }

      }

   }

   /**
    * Stores the config for future workers and hands it to the live reader and writer so that they
    * switch over at once.
    */
   public void a(com.igexin.a.a.b.b config) {
      this.e_2 = config;
      if (this.h != null) {
         this.h.j = config;
      }

      if (this.i != null) {
         this.i.i = config;
      }

   }

   /**
    * Runs when the alarm fires; s is only logged. The first task whose D reports expiry gets o()
    * and D.a(task), is removed, and ends the walk. Each task before it lowers o to its remaining
    * time; for example, o = 10000 with remaining times 5000 and then 3000 leaves o = 3000.
    */
   public void a(String s) {
      long now = System.currentTimeMillis();
      synchronized (m) {
         a.b("2.8SocketManager|class : " + s + " arrive---");
         boolean timedOut = false;
         Iterator iterator = this.d.iterator();

         while (iterator.hasNext()) {
            k task = (k)iterator.next();
            if (task.D.a(now, task)) {
               task.o();
               task.D.a(task);
               timedOut = true;
               iterator.remove();
               break;
            }

            // keep the smallest remaining delay
            long remaining = task.D.b(now, task);
            if (this.o < 0L || this.o > remaining) {
               this.o = remaining;
            }
         }

         // The pending alarm is cancelled in both outcomes, and only the branch with no timeout
         // arms a new one.
         com.igexin.a.a.b.c.c().f();
         if (timedOut) {
            a.b("2.8SocketManager|remove timer task, time out");
            // An expired task means the connection is treated as dead, so a disconnect is posted.
            this.d();
         } else {
            // With nothing expired, the head task is passed to the scheduler and taken off the
            // list.
            if (this.d.size() > 0) {
               k first = (k)this.d.get(0);
               first.o();
               com.igexin.a.a.b.c.c().a(first);
               this.d.remove(first);
               a.b("2.8SocketManager|remove : " + first.toString() + " -- " + first.c.getClass().getSimpleName());
            }

            int size = this.d.size();
            a.b("2.8SocketManagerremove timer task, timerTask size = " + size);
            // Re-arms only when tasks remain and o is positive, for now + o + e.v.
            if (size > 0 && this.o > 0L) {
               a.b("SocketManager|time task list not empty, set alarm delay = " + this.o);
               com.igexin.a.a.b.c.c().b(now + this.o + com.igexin.a.a.d.e.v);
            }
         }
      }
   }

   /**
    * Message 5 carries the flag; the handler reconnects at once only if every worker has already
    * stopped.
    */
   public synchronized void a(boolean z) {
      Message message = Message.obtain();
      message.obj = z;
      message.what = 5;
      this.n.sendMessage(message);
   }

   /**
    * Message 4: the handler cancels all tasks, then either stops the workers or tears the
    * connection down.
    */
   public synchronized void b() {
      this.n.sendEmptyMessage(4);
   }

   /**
    * Message 0: the handler reconnects only if the socket is not open.
    */
   public void c() {
      this.n.sendEmptyMessage(0);
   }

   /**
    * Same message as b(), with a log line for alarm timeouts.
    */
   public synchronized void d() {
      a.b("SocketManager|alarm timeout, disconnect tcp #########");
      this.n.sendEmptyMessage(4);
   }
}
