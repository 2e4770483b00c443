// Stand-in for the app's server: the endpoints the app calls and their rules, on BackendServer's state.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import backend.BackendServer.Bike;
import backend.BackendServer.Order;
import backend.BackendServer.Station;
import backend.BackendServer.User;

final class Api {
	static JsonObject reply(int code, String message, Object... kv) {
		JsonObject r = new JsonObject(), meta = new JsonObject();
		meta.addProperty("code", code);
		meta.addProperty("message", message);
		r.add("meta", meta);
		r.add("data", obj(kv));
		return r;
	}

	static JsonObject ok(Object... kv) { return reply(200, "成功", kv); }

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], BackendServer.GSON.toJsonTree(kv[i + 1]));
		return o;
	}

	static JsonObject route(BackendServer b, String m, String p, Map<String, String> q, String token) {
		BackendServer.Seed sd = b.seed;
		String phone = b.tokens.get(token);
		User u = phone == null ? null : b.users.get(phone);
		long now = b.now();
		switch (m + " " + p) {
			case "GET /service/version": {
				JsonObject r = ok();
				r.add("data", sd.config);
				return r;
			}
			case "GET /service/getEnableAd": {
				List<JsonObject> ads = new ArrayList<>();
				for (JsonObject a : sd.ads)
					if (a.get("enabled").getAsBoolean()) ads.add(obj("id", a.get("id"), "imageLink", a.get("imageLink"), "pageLink", a.get("pageLink")));
				return ok("advertisements", ads);
			}
			case "GET /login/sms": {
				String mobile = q.getOrDefault("mobile", "");
				if (!mobile.matches("1[3-9]\\d{9}")) return reply(400, "手机号码格式不正确", "msg", "手机号码格式不正确");
				String code = String.format("%04d", b.random.nextInt(10000));
				b.smsCodes.put(mobile, code);
				// The code only goes to standard output, never out by SMS; tests read it back with
				// BackendServer.lastSmsCode.
				System.out.println("SMS code for " + mobile + ": " + code);
				return ok();
			}
			case "POST /login/sms": {
				String mobile = q.get("mobile"), code = q.get("code");
				if (code == null || !code.equals(b.smsCodes.get(mobile))) return reply(400, "验证码错误", "error", "验证码错误");
				b.smsCodes.remove(mobile);
				return ok("token", b.login(mobile));
			}
			case "POST /logoff":
				b.tokens.remove(token);
				return ok();
			case "GET /service/bicycle/stations":
				return near(b, q, Integer.MAX_VALUE);
			case "GET /service/bicycle/recommend/stations":
				return near(b, q, sd.recommendCount);
			case "POST /service/comments":
				if (q.getOrDefault("content", "").trim().isEmpty()) return reply(400, "反馈内容不能为空", "msg", "反馈内容不能为空");
				q.put("mobile", phone);
				b.feedback.add(q);
				return ok();
			case "POST /service/appclient":
				if (q.getOrDefault("clientId", "").isEmpty()) return reply(400, "缺少clientId", "msg", "缺少clientId");
				if (u != null) u.clientId = q.get("clientId");
				q.put("mobile", phone);
				b.clients.add(q);
				return ok();
		}
		String id = p.substring(p.lastIndexOf('/') + 1);
		if (m.equals("GET") && p.startsWith("/service/bicycle/stations/")) {
			for (Station s : sd.stations) if (s.id.equals(id)) return ok("station", station(b, s, -1));
			return reply(404, "站点不存在");
		}
		if (!p.matches("/service/(bicycle/order|bicycle/deposit|balance|bail|bill).*")) return null;
		if (u == null) return reply(401, "用户未登录");
		switch (m + " " + p) {
			case "GET /service/bicycle/orders/unfinished": {
				Order o = open(b, u);
				return ok("unfinishedOrder", o == null ? obj("status", -1) : obj("id", o.id, "status", o.status));
			}
			case "POST /service/bicycle/order":
				return rent(b, u, q.get("code"));
			case "GET /service/bicycle/orders": {
				List<JsonObject> l = new ArrayList<>();
				for (Order o : b.orders) if (o.phone.equals(u.phone)) l.add(0, order(b, o));
				return ok("orders", page(l, q));
			}
			case "GET /service/bicycle/deposit":
				return ok("isActive", u.depositPaid, "alreadyPaid", u.depositPaid ? sd.deposit : 0, "toPaid", u.depositPaid ? 0 : sd.deposit);
			case "DELETE /service/bicycle/deposit":
				if (!u.depositPaid) return reply(400, "未缴纳保证金");
				if (open(b, u) != null) return reply(400, "您有未完成的订单，不能退还保证金");
				u.depositPaid = false;
				u.bailList.add(obj("line", "保证金退还", "status", "已退还", "time", BackendServer.time(now), "amount", money(sd.deposit), "type", "原路退还"));
				return ok();
			case "GET /service/balance":
				return ok("balance", u.balance);
			case "GET /service/balance/detail":
				return ok("balanceList", page(reversed(u.balanceList), q));
			case "GET /service/bail/detail":
				return ok("bailList", page(reversed(u.bailList), q));
			case "POST /service/balance/app": {
				double amount = num(q.get("amount"));
				if (!(amount >= 1)) return reply(400, "充值金额不能小于1元");
				return trade(b, u, q.get("type"), amount, "balance");
			}
			case "POST /service/bail/app":
				if (u.depositPaid) return reply(400, "已缴纳保证金");
				return trade(b, u, q.get("type"), sd.deposit, "deposit");
		}
		Order o = null;
		for (Order x : b.orders) if (x.id.equals(id) && x.phone.equals(u.phone)) o = x;
		if (o == null) return reply(404, "订单不存在");
		if (m.equals("GET") && p.startsWith("/service/bicycle/orders/detail/"))
			return o.status == 0 ? ok("orderDetail", detail(b, o)) : reply(202, "已还车");
		if (m.equals("POST") && p.startsWith("/service/bicycle/order/finish/")) {
			if (o.status != 0) return reply(400, "订单已结束");
			o.end = now;
			o.fee = fee(sd, (o.end - o.start) / 1000);
			o.status = 200;
			o.bike.station = o.stationId;
			o.endStation = o.startStation;
			return ok("order", order(b, o));
		}
		if (m.equals("GET") && p.startsWith("/service/bicycle/orders/"))
			return ok("order", order(b, o), "balance", u.balance);
		if (m.equals("POST") && p.startsWith("/service/bill/app/")) {
			if (o.status != 200) return reply(400, o.status == 300 ? "订单已支付" : "订单未结束");
			if (!"102".equals(q.get("type"))) return trade(b, u, q.get("type"), o.fee, "order " + o.id);
			if (u.balance < o.fee) return reply(400, "余额不足");
			u.balance = Math.round((u.balance - o.fee) * 100) / 100.0;
			o.status = 300;
			if (o.fee > 0) u.balanceList.add(obj("type", "行程消费", "money", "-" + money(o.fee), "updateTime", BackendServer.time(now), "balanceSource", "余额支付"));
			return ok("balance", u.balance);
		}
		return null;
	}

	/** 100 Alipay, 101 WeChat: a trade is opened and left unpaid (billing is not confirmed here). */
	static JsonObject trade(BackendServer b, User u, String type, double amount, String purpose) {
		if (!"100".equals(type) && !"101".equals(type)) return reply(400, "不支持的支付方式");
		String no = UUID.randomUUID().toString().replace("-", "");
		b.trades.put(no, u.phone + " " + purpose + " " + money(amount) + " unpaid");
		return type.equals("100") ? ok("outTradNo", no) : ok("wechatDto", obj("prepayId", "wx" + no));
	}

	static JsonObject rent(BackendServer b, User u, String code) {
		Order open = open(b, u);
		if (open != null) return reply(201, "您有未完成的订单", "orderId", open.id);
		if (!u.depositPaid) return reply(202, "请先缴纳保证金", "deposit", b.seed.deposit);
		Bike bike = null;
		for (Bike x : b.seed.bikes) if (x.code.equals(code)) bike = x;
		if (bike == null) return reply(300, "此二维码非有效租车二维码");
		if (bike.station == null) return reply(301, "该车辆正在使用中");
		Order o = new Order();
		o.id = String.valueOf(1001 + b.orders.size());
		o.phone = u.phone;
		o.bike = bike;
		o.stationId = bike.station;
		for (Station s : b.seed.stations) if (s.id.equals(bike.station)) o.startStation = s.name;
		o.start = b.now();
		bike.station = null;
		b.orders.add(o);
		return ok("orderDetail", detail(b, o));
	}

	/** The user's riding (0) or unpaid (200) order, if any. */
	static Order open(BackendServer b, User u) {
		for (Order o : b.orders) if (o.phone.equals(u.phone) && (o.status == 0 || o.status == 200)) return o;
		return null;
	}

	static JsonObject detail(BackendServer b, Order o) {
		return obj("id", o.id, "bikeId", o.bike.id, "startStation", o.startStation, "startTime", BackendServer.time(o.start),
				"freeTime", b.seed.freeMinutes * 60, "rentTime", (b.now() - o.start) / 1000);
	}

	static JsonObject order(BackendServer b, Order o) {
		long secs = ((o.status == 0 ? b.now() : o.end) - o.start) / 1000, free = b.seed.freeMinutes * 60L;
		return obj("id", o.id, "status", o.status, "bikeId", o.bike.id, "startStation", o.startStation, "endStation", o.endStation,
				"startTime", BackendServer.time(o.start), "endTime", o.status == 0 ? "" : BackendServer.time(o.end),
				"freeTimeFormat", dur(Math.min(secs, free)), "outTimeFormat", dur(Math.max(0, secs - free)),
				"total_fee", money(o.status == 0 ? fee(b.seed, secs) : o.fee));
	}

	/** Free minutes, then periodPrice for each started period. */
	static double fee(BackendServer.Seed sd, long secs) {
		long over = (secs + 59) / 60 - sd.freeMinutes;
		return over <= 0 ? 0 : (over + sd.periodMinutes - 1) / sd.periodMinutes * sd.periodPrice;
	}

	static JsonObject near(BackendServer b, Map<String, String> q, int limit) {
		double lat = num(q.get("latitude")), lng = num(q.get("longitude"));
		if (Double.isNaN(lat) || Double.isNaN(lng)) return reply(400, "缺少位置参数", "stationLists", new ArrayList<>());
		List<Station> l = new ArrayList<>(b.seed.stations);
		l.sort(Comparator.comparingDouble(s -> dist(lat, lng, s)));
		List<JsonObject> r = new ArrayList<>();
		for (Station s : l) if (r.size() < limit && dist(lat, lng, s) <= b.seed.radius) r.add(station(b, s, dist(lat, lng, s)));
		return ok("stationLists", r);
	}

	static JsonObject station(BackendServer b, Station s, double dist) {
		int en = 0;
		for (Bike x : b.seed.bikes) if (s.id.equals(x.station)) en++;
		JsonObject o = obj("id", s.id, "name", s.name, "latitude", s.latitude, "longitude", s.longitude,
				"enHireNum", en, "disHireNum", Math.max(0, s.docks - en), "isSelected", false);
		if (dist >= 0) o.addProperty("distance", Math.round(dist) + "米");
		return o;
	}

	static double dist(double lat, double lng, Station s) {
		double a = Math.toRadians(lat), c = Math.toRadians(s.latitude);
		double h = Math.pow(Math.sin((c - a) / 2), 2) + Math.cos(a) * Math.cos(c) * Math.pow(Math.sin(Math.toRadians(s.longitude - lng) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	static <T> List<T> page(List<T> l, Map<String, String> q) {
		double n = num(q.get("pageNum")), size = num(q.get("pageSize"));
		int pn = n >= 1 ? (int) n : 1, ps = size >= 1 ? (int) size : 20;
		int from = (int) Math.min(l.size(), (long) (pn - 1) * ps);
		return l.subList(from, Math.min(l.size(), from + ps));
	}

	static <T> List<T> reversed(List<T> l) {
		List<T> r = new ArrayList<>(l);
		Collections.reverse(r);
		return r;
	}

	static double num(String s) {
		try { return Double.parseDouble(s); } catch (Exception e) { return Double.NaN; }
	}

	static String money(double x) { return String.format("%.2f", x); }

	static String dur(long s) { return String.format("%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60); }
}
