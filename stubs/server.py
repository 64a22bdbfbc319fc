#!/usr/bin/env python3
"""Stand-in for the BGF Scoring app's server (the real server is not part of this repository).

A small working server for the 21 calls of data/remote/BgfApi.kt, answering with the JSON that
the DTOs in data/remote/dto/ read. Python 3 standard library only. State lives in memory and is
loaded fresh from seed.json (beside this file) at every start; nothing is written back.

    python3 stubs/server.py [--port 8765]     # serves http://localhost:8765/api/

Auth is "Authorization: Bearer <token>" with tokens issued by POST api/auth/login. Errors are
{"message", "code", "errors": {field: [msg]}} with 401 (no/invalid token, bad login), 403 (wrong
role or flight), 404, 422 (validation). Broadcasting is off, so the app polls the leaderboard.
"""
import argparse
import datetime
import json
import os
import re
import secrets
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

SEED = os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json")
TEE_TIME = re.compile(r"^([01]\d|2[0-3]):[0-5]\d$")
MAX_FLIGHT_PLAYERS = 4
BAD_LOGIN = "These credentials do not match our records."
STATUS_CODES = {"withdrawn": "WD", "disqualified": "DQ", "no_return": "NR", "retired": "RTD"}
LOCK_TEXT = {"withdrawn": "Withdrawn", "disqualified": "Disqualified", "no_return": "No return",
             "retired": "Retired"}


class ApiError(Exception):
    def __init__(self, status, message, code=None, errors=None):
        super().__init__(message)
        self.status, self.message, self.code, self.errors = status, message, code, errors or {}

def now_iso():
    return datetime.datetime.now(datetime.timezone.utc).strftime("%Y-%m-%dT%H:%M:%SZ")

def invalid(field, message, code="validation_failed"):
    return ApiError(422, message, code, {field: [message]})


# ----- State ------------------------------------------------------------------------------------

class Store:
    """The seeded world, flattened into id-keyed dicts."""

    def __init__(self, path):
        with open(path, encoding="utf-8") as f:
            seed = json.load(f)
        self.lock = threading.RLock()
        self.users = {u["id"]: dict(u) for u in seed["users"]}
        self.courses = {c["id"]: c for c in seed["courses"]}
        self.players = {p["id"]: p for p in seed["players"]}
        self.tournaments, self.rounds, self.flights, self.status = {}, {}, {}, {}
        for t in seed["tournaments"]:
            t = dict(t)
            for s in t.pop("player_status", []):
                self.status[(t["id"], s["player_id"])] = {k: s.get(k) for k in ("status", "round", "reason")}
            rounds = t.pop("rounds")
            t["round_ids"] = [r["id"] for r in rounds]
            self.tournaments[t["id"]] = t
            for r in rounds:
                r = dict(r, tournament_id=t["id"])
                for f in r.pop("flights"):
                    self.flights[f["id"]] = dict(f, round_id=r["id"], players=list(f["players"]))
                self.rounds[r["id"]] = r
        # (round_id, player_id) -> {hole_number: strokes int or "X"}
        self.scores = {}
        for s in seed["scores"]:
            card = {h: v for h, v in enumerate(s["strokes"], 1) if v is not None}
            self.scores[(s["round_id"], s["player_id"])] = card
        self.confirmations = {}
        for c in seed.get("confirmations", []):
            key = (c["round_id"], c["player_id"])
            self.confirmations[key] = dict(c, total_strokes_snapshot=self.gross_total(*key))
        self.tokens = {}        # token -> user id
        self.verdicts = {}      # client_uuid -> accepted verdict (replayed on a resend)
        self.corrections = []   # audit of changed scores with their reasons

    # --- lookups ---
    def get(self, table, key, what):
        item = table.get(key)
        if item is None:
            raise ApiError(404, f"{what} not found.", "not_found")
        return item

    def round_holes(self, r):
        c = self.courses[r["course_id"]]
        return [{"hole_number": i + 1, "par": c["par"][i], "stroke_index": c["stroke_index"][i],
                 "yardage": c["yardage"][i]} for i in range(len(c["par"]))]

    def t_rounds(self, t):
        return sorted((self.rounds[i] for i in t["round_ids"]), key=lambda r: r["round_number"])

    def round_flights(self, rid):
        return [f for f in self.flights.values() if f["round_id"] == rid]

    def flight_of(self, rid, pid):
        return next((f for f in self.round_flights(rid) if pid in f["players"]), None)

    def gross_total(self, rid, pid):
        card = self.scores.get((rid, pid), {})
        return sum(v for v in card.values() if isinstance(v, int)) if card else None

    def status_for(self, tid, pid, round_number=None):
        """The player's status entry that applies to a round (round None = whole event, or
        from that round on)."""
        s = self.status.get((tid, pid))
        if not s or not s.get("status"):
            return None
        if round_number is not None and s.get("round") and round_number < s["round"]:
            return None
        return s

    def lock_reason(self, r, pid):
        s = self.status_for(r["tournament_id"], pid, r["round_number"])
        if s:
            return LOCK_TEXT.get(s["status"].lower(), s["status"])
        if (r["id"], pid) in self.confirmations:
            return "Card signed off"
        return None

    def is_scorer_of(self, user, flight):
        return any(s["user_id"] == user["id"] for s in flight["scorers"])

STORE = None


# ----- Scoring rules ----------------------------------------------------------------------------

def extra_strokes(course_handicap, stroke_index, holes_count):
    ch = max(0, course_handicap or 0)
    return ch // holes_count + (1 if stroke_index <= ch % holes_count else 0)

def stableford(value, hole, course_handicap, holes_count):
    if value == "X":
        return 0
    net = value - extra_strokes(course_handicap, hole["stroke_index"], holes_count)
    return max(0, 2 - (net - hole["par"]))

def is_stableford(t):
    return t["scoring_format"] == "stableford"

def round_stats(r, pid):
    """Totals of one player's card in one round (holes with strokes count for gross/par; a
    pick-up counts as played and scores 0 points)."""
    holes = STORE.round_holes(r)
    ch = STORE.players[pid].get("course_handicap") or 0
    card = STORE.scores.get((r["id"], pid), {})
    st = {"played": 0, "gross": 0, "par": 0, "share": 0, "points": 0, "gross_points": 0}
    for h in holes:
        v = card.get(h["hole_number"])
        if v is None:
            continue
        st["played"] += 1
        st["points"] += stableford(v, h, ch, len(holes))
        st["gross_points"] += stableford(v, h, 0, len(holes))
        if isinstance(v, int):
            st["gross"] += v
            st["par"] += h["par"]
            st["share"] += extra_strokes(ch, h["stroke_index"], len(holes))
    st["to_par"] = st["gross"] - st["par"]
    st["net"] = st["gross"] - st["share"]
    st["net_to_par"] = st["to_par"] - st["share"]
    return st

def competition_rank(rows, key):
    """1, 2, 2, 4 ranking over rows that have a key; sets rank and is_tied."""
    keys = [key(row) for row in rows if key(row) is not None]
    for row in rows:
        if key(row) is not None:
            row["rank"] = keys.index(key(row)) + 1
            row["is_tied"] = keys.count(key(row)) > 1

def leaderboard_rows(t, round_number, scope):
    net = scope == "net"
    rounds = [r for r in STORE.t_rounds(t) if round_number is None or r["round_number"] == round_number]
    # "Today" is the selected round, else the latest round of the scope that anyone has scores in.
    started = [r for r in rounds if any(STORE.scores.get((r["id"], pid)) for pid in t["players"])]
    today_r = started[-1] if started else None
    rows = []
    for pid in t["players"]:
        p = STORE.players[pid]
        per_round = {r["round_number"]: (r, round_stats(r, pid)) for r in rounds}
        played = {n: rs for n, rs in per_round.items() if rs[1]["played"]}
        tot = {k: sum(rs[1][k] for rs in played.values())
               for k in ("played", "gross", "share", "to_par", "net", "net_to_par", "points", "gross_points")}
        status = STORE.status_for(t["id"], pid, round_number)
        row = {"player_id": pid, "player": p["name"], "country": p.get("country"), "rank": None,
               "is_tied": False, "gross": None, "net": None, "to_par": None, "net_to_par": None,
               "today": None, "round_scores": {}, "stableford": None, "thru": None,
               "holes_in_round": None, "holes_played": None, "made_cut": None,
               "status": STATUS_CODES.get(status["status"].lower(), status["status"].upper()) if status else None}
        if played:
            points_key = "points" if net else "gross_points"
            row.update(gross=tot["gross"], net=tot["net"], to_par=tot["to_par"], net_to_par=tot["net_to_par"],
                       holes_in_round=len(STORE.round_holes(today_r)))
            cur = per_round[today_r["round_number"]][1]
            today_key = points_key if is_stableford(t) else "net_to_par" if net else "to_par"
            if cur["played"]:
                row.update(thru=cur["played"], holes_played=cur["played"], today=cur[today_key])
            if is_stableford(t):
                row["stableford"] = tot[points_key]
                row["round_scores"] = {str(n): rs[1][points_key] for n, rs in sorted(played.items())}
            else:
                row["round_scores"] = {str(n): rs[1]["net" if net else "gross"] for n, rs in sorted(played.items())}
        rows.append(row)

    def key(row):
        if row["status"] or row["gross"] is None:
            return None
        if is_stableford(t):
            return -row["stableford"]
        return row["net_to_par"] if net else row["to_par"]

    rows.sort(key=lambda row: (row["status"] is not None, key(row) is None,
                               key(row) if key(row) is not None else 0, row["player"]))
    competition_rank(rows, key)
    return rows


# ----- DTO shapes (exactly the keys the app's DTOs declare) --------------------------------------

def user_dto(u):
    return {k: u[k] for k in ("id", "name", "email", "roles", "player_id", "must_change_password")}

def tournament_dto(t):
    return {"id": t["id"], "name": t["name"], "scoring_format": t["scoring_format"], "status": t["status"],
            "results_publish_state": "published" if t["results_published"] else "hidden"}

def tournament_summary(t):
    d = {k: t[k] for k in ("id", "name", "slug", "scoring_format", "net_or_gross", "status",
                           "results_published", "start_date", "end_date")}
    d["number_of_rounds"] = len(t["round_ids"])
    return d

def round_dto(r):
    return {"id": r["id"], "round_number": r["round_number"], "round_date": r["round_date"],
            "start_type": r["start_type"], "status": r["status"], "holes_count": len(STORE.round_holes(r)),
            "course": STORE.courses[r["course_id"]]["name"]}

def flight_players(f):
    return [{"player_id": pid, "name": STORE.players[pid]["name"], "country": STORE.players[pid].get("country"),
             "position_in_group": i + 1} for i, pid in enumerate(f["players"])]

def score_value(v):
    return {"strokes": v if isinstance(v, int) else None, "picked_up": v == "X"}


# ----- Access -----------------------------------------------------------------------------------

def need_role(user, *roles):
    if not any(r in user["roles"] for r in roles):
        raise ApiError(403, "This action is unauthorized.", "forbidden")

def need_flight_access(user, f):
    if "admin" not in user["roles"] and not STORE.is_scorer_of(user, f):
        raise ApiError(403, "You are not a scorer of this flight.", "forbidden")

def need_player(user):
    pid = user.get("player_id")
    if not pid or pid not in STORE.players:
        raise ApiError(403, "No player is linked to this account.", "forbidden")
    return pid

def admin_flight(tid, fid):
    t = STORE.get(STORE.tournaments, tid, "Tournament")
    f = STORE.get(STORE.flights, fid, "Flight")
    if STORE.rounds[f["round_id"]]["tournament_id"] != t["id"]:
        raise ApiError(404, "Flight not found.", "not_found")
    return t, f


# ----- Handlers: auth and config ----------------------------------------------------------------

def login(user, body, query):
    email, password = body.get("email"), body.get("password")
    errors = {}
    if not isinstance(email, str) or not email.strip():
        errors["email"] = ["The email field is required."]
    if not isinstance(password, str) or not password:
        errors["password"] = ["The password field is required."]
    if errors:
        raise ApiError(422, next(iter(errors.values()))[0], "validation_failed", errors)
    found = next((u for u in STORE.users.values() if u["email"].lower() == email.strip().lower()), None)
    if found is None or found["password"] != password:
        raise ApiError(401, BAD_LOGIN, "invalid_credentials", {"email": [BAD_LOGIN]})
    token = secrets.token_hex(24)
    STORE.tokens[token] = found["id"]
    return 200, {"token": token, "user": user_dto(found)}

def logout(user, body, query, token=None):
    STORE.tokens.pop(token, None)
    return 200, {"message": "Logged out."}

def me(user, body, query):
    return 200, {"user": user_dto(user)}

def change_password(user, body, query):
    current, new = body.get("current_password"), body.get("password")
    confirmation = body.get("password_confirmation")
    if current != user["password"]:
        raise invalid("current_password", "The current password is incorrect.")
    if not isinstance(new, str) or len(new) < 8:
        raise invalid("password", "The password must be at least 8 characters.")
    if new != confirmation:
        raise invalid("password", "The password confirmation does not match.")
    user["password"], user["must_change_password"] = new, False
    return 200, {"user": user_dto(user)}

def config(user, body, query):
    return 200, {"pusher_key": None, "pusher_cluster": "eu", "broadcasting_enabled": False,
                 "min_supported_app_version": 1, "server_time": now_iso()}


# ----- Handlers: public -------------------------------------------------------------------------

def tournaments(user, body, query):
    ts = sorted(STORE.tournaments.values(), key=lambda t: (t["start_date"] or "", t["id"]))
    return 200, {"data": [tournament_summary(t) for t in ts]}

def tournament_rounds(user, body, query, tid):
    t = STORE.get(STORE.tournaments, tid, "Tournament")
    return 200, {"data": [round_dto(r) for r in STORE.t_rounds(t)]}

def leaderboard(user, body, query, tid):
    t = STORE.get(STORE.tournaments, tid, "Tournament")
    round_number = query.get("round")
    if round_number is not None:
        if not round_number.isdigit():
            raise invalid("round", "The round must be a number.")
        round_number = int(round_number)
    scope = query.get("scope")
    if scope not in ("net", "gross"):
        scope = "net" if t["net_or_gross"] == "net" else "gross"
    rows = leaderboard_rows(t, round_number, scope) if t["results_published"] else []
    return 200, {"published": t["results_published"], "tournament": tournament_dto(t), "scope": scope,
                 "net_or_gross": t["net_or_gross"], "rounds": [r["round_number"] for r in STORE.t_rounds(t)],
                 "rows": rows}

def player_scorecard(user, body, query, tid, pid):
    t = STORE.get(STORE.tournaments, tid, "Tournament")
    p = STORE.get(STORE.players, pid, "Player")
    if pid not in t["players"]:
        raise ApiError(404, "Player not found in this tournament.", "not_found")
    layouts, cards = [], []
    for r in STORE.t_rounds(t):
        holes = STORE.round_holes(r)
        pars = [h["par"] for h in holes]
        layouts.append({"round_number": r["round_number"], "round_date": r["round_date"], "holes_count": len(holes),
                        "par_out": sum(pars[:9]), "par_in": sum(pars[9:]), "par_total": sum(pars),
                        "holes": [{"number": h["hole_number"], "par": h["par"], "stroke_index": h["stroke_index"],
                                   "yardage": h["yardage"]} for h in holes]})
        card = STORE.scores.get((r["id"], pid), {})
        if not card:
            continue
        half = lambda lo, hi: sum(v for n, v in card.items() if lo <= n <= hi and isinstance(v, int)) or None
        st = round_stats(r, pid)
        cards.append({"round_number": r["round_number"],
                      "holes": [dict(hole_number=n, **score_value(v)) for n, v in sorted(card.items())],
                      "out": half(1, 9), "in": half(10, 18), "total": st["gross"], "to_par": st["to_par"],
                      "thru": st["played"], "confirmed": (r["id"], pid) in STORE.confirmations})
    scope = "net" if t["net_or_gross"] == "net" else "gross"
    row = next(row for row in leaderboard_rows(t, None, scope) if row["player_id"] == pid)
    position = row["status"] or (f"{'T' if row['is_tied'] else ''}{row['rank']}" if row["rank"] else None)
    status = STORE.status_for(tid, pid)
    return 200, {"tournament": tournament_dto(t), "rounds": layouts,
                 "player": {"id": pid, "name": p["name"], "country": p.get("country"), "category": p.get("category"),
                            "position": position, "status": status["status"] if status else None,
                            "to_par": row["to_par"], "total": row["gross"], "rounds": cards}}


# ----- Handlers: scorer -------------------------------------------------------------------------

def scorer_flights(user, body, query):
    need_role(user, "scorer", "admin")
    admin = "admin" in user["roles"]
    mine = [f for f in STORE.flights.values() if admin or STORE.is_scorer_of(user, f)]
    tid = query.get("tournament_id")
    counts = {}
    for f in mine:
        t_id = STORE.rounds[f["round_id"]]["tournament_id"]
        counts[t_id] = counts.get(t_id, 0) + 1
    if tid is not None:
        mine = [f for f in mine if str(STORE.rounds[f["round_id"]]["tournament_id"]) == tid]

    def order(f):
        r = STORE.rounds[f["round_id"]]
        return r["round_date"] or "", r["round_number"], f["tee_time"] or "", f["starting_hole"], f["id"]

    data = []
    for f in sorted(mine, key=order):
        r = STORE.rounds[f["round_id"]]
        role = next((s["role_in_flight"] for s in f["scorers"] if s["user_id"] == user["id"]), None)
        data.append({"flight_id": f["id"], "label": f["label"], "tee_time": f["tee_time"],
                     "starting_hole": f["starting_hole"], "current_hole": f["current_hole"],
                     "scorer_mode": f["scorer_mode"], "role_in_flight": role, "round": round_dto(r),
                     "tournament": tournament_dto(STORE.tournaments[r["tournament_id"]]),
                     "players": flight_players(f)})
    ts = sorted((STORE.tournaments[i] for i in counts), key=lambda t: (t["start_date"] or "", t["id"]))
    meta = [{"id": t["id"], "name": t["name"], "status": t["status"], "flights_count": counts[t["id"]],
             "starts_on": t["start_date"]} for t in ts]
    return 200, {"data": data, "meta": {"tournaments": meta}}

def flight_bundle(user, body, query, fid):
    f = STORE.get(STORE.flights, fid, "Flight")
    need_flight_access(user, f)
    r = STORE.rounds[f["round_id"]]
    t = STORE.tournaments[r["tournament_id"]]
    holes = STORE.round_holes(r)
    by_number = {h["hole_number"]: h for h in holes}
    players, scores = [], []
    for i, pid in enumerate(f["players"]):
        p = STORE.players[pid]
        card = STORE.scores.get((r["id"], pid), {})
        players.append({"player_id": pid, "name": p["name"], "country": p.get("country"), "position_in_group": i + 1,
                        "handicap_index": p.get("handicap_index"), "course_handicap": p.get("course_handicap"),
                        "entered_count": len(card), "confirmed": (r["id"], pid) in STORE.confirmations,
                        "lock_reason": STORE.lock_reason(r, pid)})
        for n, v in sorted(card.items()):
            points = stableford(v, by_number[n], p.get("course_handicap"), len(holes)) if is_stableford(t) else None
            scores.append(dict(player_id=pid, hole_number=n, stableford_points=points, **score_value(v)))
    flight = {k: f[k] for k in ("id", "label", "tee_time", "starting_hole", "current_hole", "scorer_mode")}
    return 200, {"data": {"flight": flight, "round": round_dto(r), "tournament": tournament_dto(t), "holes": holes,
                          "players": players, "scores": scores, "server_time": now_iso()}}

def judge(f, r, t, sub):
    """The verdict for one hole submission; stores its scores when accepted."""
    uuid, hole = sub.get("client_uuid"), sub.get("hole_number")
    if uuid in STORE.verdicts:
        return dict(STORE.verdicts[uuid], replayed=True)
    holes = STORE.round_holes(r)
    result = {"client_uuid": uuid, "hole_number": hole if isinstance(hole, int) else 0, "status": "rejected",
              "code": None, "errors": [], "players_entered_this_hole": None, "replayed": False}

    def entered():
        return sum(1 for pid in f["players"] if hole in STORE.scores.get((r["id"], pid), {}))

    def reject(code, message):
        result.update(code=code, errors=[message], players_entered_this_hole=entered())
        return result

    if not isinstance(hole, int) or isinstance(hole, bool) or not 1 <= hole <= len(holes):
        return reject("invalid_hole", f"Hole {hole} is not on this course (1-{len(holes)}).")
    strokes = sub.get("strokes")
    if not isinstance(strokes, dict) or not strokes:
        return reject("invalid_value", "No scores were sent for this hole.")
    changes, corrections = {}, []
    for key, raw in strokes.items():
        pid = int(key) if str(key).isdigit() else None
        if pid not in f["players"]:
            return reject("invalid_value", f"Player {key} is not in this flight.")
        name = STORE.players[pid]["name"]
        lock = STORE.lock_reason(r, pid)
        if lock:
            return reject("player_locked", f"{name}: {lock} - scoring is locked.")
        text = raw.strip() if isinstance(raw, str) else raw
        if text is None or text == "":
            value = None
        elif isinstance(text, str) and text.upper() == "X":
            if not is_stableford(t):
                return reject("invalid_pickup", f"{name}: a pick-up (X) is only allowed in Stableford.")
            value = "X"
        else:
            value = int(text) if isinstance(text, (str, int)) and str(text).isdigit() else None
            if value is None or not 1 <= value <= 15:
                return reject("invalid_value", f"{name}: enter 1-15 strokes on hole {hole}.")
        old = STORE.scores.get((r["id"], pid), {}).get(hole)
        if old is not None and old != value:
            corrections.append((pid, name, old, value))
        changes[pid] = value
    reason = sub.get("reason")
    reason = reason.strip() if isinstance(reason, str) else ""
    if corrections and not reason:
        pid, name, old, value = corrections[0]
        return reject("reason_required", f"{name} already has {old} on hole {hole}; a correction needs a reason.")
    for pid, value in changes.items():
        card = STORE.scores.setdefault((r["id"], pid), {})
        if value is None:
            card.pop(hole, None)
        else:
            card[hole] = value
    for pid, name, old, value in corrections:
        STORE.corrections.append({"round_id": r["id"], "player_id": pid, "hole_number": hole, "from": old,
                                  "to": value, "reason": reason, "at": now_iso()})
    if any(v is not None for v in changes.values()):
        f["current_hole"] = max(f["current_hole"], hole)
    result.update(status="accepted", players_entered_this_hole=entered())
    STORE.verdicts[uuid] = dict(result)
    return result

def submit_scores(user, body, query, fid):
    f = STORE.get(STORE.flights, fid, "Flight")
    need_flight_access(user, f)
    subs = body.get("submissions")
    if not isinstance(subs, list) or not all(isinstance(s, dict) and isinstance(s.get("client_uuid"), str)
                                             for s in subs):
        raise invalid("submissions", "The submissions field must be a list of hole submissions with a client_uuid.")
    r = STORE.rounds[f["round_id"]]
    t = STORE.tournaments[r["tournament_id"]]
    return 200, {"results": [judge(f, r, t, s) for s in subs]}

def confirm_round(user, body, query, rid, pid):
    r = STORE.get(STORE.rounds, rid, "Round")
    STORE.get(STORE.players, pid, "Player")
    f = STORE.flight_of(rid, pid)
    if f is None:
        raise ApiError(404, "The player is not in a flight of this round.", "not_found")
    need_flight_access(user, f)
    key = (rid, pid)
    if key not in STORE.confirmations:
        s = STORE.status_for(r["tournament_id"], pid, r["round_number"])
        if s:
            raise ApiError(422, f"{LOCK_TEXT.get(s['status'].lower(), s['status'])} - this card can't be signed off.",
                           "player_locked")
        holes = STORE.round_holes(r)
        card = STORE.scores.get(key, {})
        missing = [h["hole_number"] for h in holes if h["hole_number"] not in card]
        if missing:
            raise invalid("holes", "Missing holes: " + ", ".join(map(str, missing)), "incomplete")
        STORE.confirmations[key] = {"round_id": rid, "player_id": pid, "confirmed_at": now_iso(),
                                    "total_strokes_snapshot": STORE.gross_total(rid, pid)}
        message = "Round confirmed."
    else:
        message = "Round already confirmed."
    return 200, {"message": message, "confirmation": dict(STORE.confirmations[key])}


# ----- Handlers: player -------------------------------------------------------------------------

def my_rounds(user, body, query):
    pid = need_player(user)
    data = []
    for r in sorted(STORE.rounds.values(), key=lambda r: (r["round_date"] or "", r["round_number"])):
        f = STORE.flight_of(r["id"], pid)
        if f is None and (r["id"], pid) not in STORE.scores:
            continue
        t = STORE.tournaments[r["tournament_id"]]
        st = round_stats(r, pid)
        data.append({"round_id": r["id"], "round_number": r["round_number"], "round_date": r["round_date"],
                     "status": r["status"], "holes_count": len(STORE.round_holes(r)),
                     "course": STORE.courses[r["course_id"]]["name"], "tournament": tournament_dto(t),
                     "flight_label": f["label"] if f else None, "holes_entered": st["played"],
                     "total_strokes": st["gross"] if st["played"] else None,
                     "stableford_points": st["points"] if is_stableford(t) and st["played"] else None,
                     "confirmed": (r["id"], pid) in STORE.confirmations})
    return 200, {"data": data}

def my_scorecard(user, body, query, rid):
    pid = need_player(user)
    r = STORE.get(STORE.rounds, rid, "Round")
    if STORE.flight_of(rid, pid) is None and (rid, pid) not in STORE.scores:
        raise ApiError(404, "You are not playing in this round.", "not_found")
    t = STORE.tournaments[r["tournament_id"]]
    p = STORE.players[pid]
    holes = STORE.round_holes(r)
    card = STORE.scores.get((rid, pid), {})
    rows = []
    for h in holes:
        v = card.get(h["hole_number"])
        points = stableford(v, h, p.get("course_handicap"), len(holes)) if v is not None and is_stableford(t) else None
        rows.append(dict(h, stableford_points=points, **score_value(v)))
    st = round_stats(r, pid)
    return 200, {"round": round_dto(r), "tournament": tournament_dto(t),
                 "player": {"name": p["name"], "country": p.get("country")}, "holes": rows,
                 "total_strokes": st["gross"] if st["played"] else None,
                 "stableford_points": st["points"] if is_stableford(t) and st["played"] else None,
                 "confirmed": (rid, pid) in STORE.confirmations}


# ----- Handlers: admin --------------------------------------------------------------------------

def admin_flights(user, body, query, tid):
    need_role(user, "admin")
    t = STORE.get(STORE.tournaments, tid, "Tournament")
    data = []
    for r in STORE.t_rounds(t):
        for f in sorted(STORE.round_flights(r["id"]), key=lambda f: (f["tee_time"] or "", f["starting_hole"], f["id"])):
            players = []
            for p in flight_players(f):
                s = STORE.status_for(tid, p["player_id"], r["round_number"])
                players.append(dict(p, status=s["status"] if s else None))
            data.append({"flight_id": f["id"], "label": f["label"], "tee_time": f["tee_time"],
                         "starting_hole": f["starting_hole"], "scorer_mode": f["scorer_mode"],
                         "current_hole": f["current_hole"], "round_number": r["round_number"],
                         "scorers": [{"user_id": s["user_id"], "name": STORE.users[s["user_id"]]["name"],
                                      "role_in_flight": s["role_in_flight"]} for s in f["scorers"]],
                         "players": players})
    return 200, {"data": data}

def update_flight(user, body, query, tid, fid):
    need_role(user, "admin")
    t, f = admin_flight(tid, fid)
    holes_count = len(STORE.round_holes(STORE.rounds[f["round_id"]]))
    label, tee, start, mode = (body.get(k) for k in ("label", "tee_time", "starting_hole", "scorer_mode"))
    errors = {}
    if not isinstance(label, str) or not label.strip():
        errors["label"] = ["The label field is required."]
    if tee is not None and (not isinstance(tee, str) or not TEE_TIME.match(tee)):
        errors["tee_time"] = ["The tee time must be a time in HH:mm format."]
    if not isinstance(start, int) or isinstance(start, bool) or not 1 <= start <= holes_count:
        errors["starting_hole"] = [f"The starting hole must be between 1 and {holes_count}."]
    if not isinstance(mode, str) or not mode.strip():
        errors["scorer_mode"] = ["The scorer mode field is required."]
    if errors:
        raise ApiError(422, next(iter(errors.values()))[0], "validation_failed", errors)
    f.update(label=label.strip(), tee_time=tee, starting_hole=start, scorer_mode=mode)
    return 200, {"message": "Flight updated."}

def eligible_players(user, body, query, tid, fid):
    need_role(user, "admin")
    t, f = admin_flight(tid, fid)
    taken = {pid for other in STORE.round_flights(f["round_id"]) for pid in other["players"]}
    data = [{"player_id": pid, "name": STORE.players[pid]["name"], "country": STORE.players[pid].get("country")}
            for pid in t["players"] if pid not in taken]
    return 200, {"data": sorted(data, key=lambda p: p["name"])}

def add_flight_player(user, body, query, tid, fid):
    need_role(user, "admin")
    t, f = admin_flight(tid, fid)
    pid = body.get("player_id")
    if not isinstance(pid, int) or pid not in t["players"]:
        raise invalid("player_id", "The player is not entered in this tournament.")
    other = STORE.flight_of(f["round_id"], pid)
    if other is not None:
        raise invalid("player_id", f"The player is already in {other['label'] or 'another flight'}.")
    if len(f["players"]) >= MAX_FLIGHT_PLAYERS:
        raise invalid("player_id", f"This flight is full ({MAX_FLIGHT_PLAYERS} players).")
    f["players"].append(pid)
    return 200, {"message": "Player added."}

def remove_flight_player(user, body, query, tid, fid, pid):
    need_role(user, "admin")
    t, f = admin_flight(tid, fid)
    if pid not in f["players"]:
        raise ApiError(404, "The player is not in this flight.", "not_found")
    f["players"].remove(pid)
    return 200, {"message": "Player removed."}

def set_player_status(user, body, query, tid, pid):
    need_role(user, "admin")
    t = STORE.get(STORE.tournaments, tid, "Tournament")
    if pid not in t["players"]:
        raise ApiError(404, "Player not found in this tournament.", "not_found")
    status, rnd, reason = body.get("status"), body.get("round"), body.get("reason")
    if status is None or (isinstance(status, str) and not status.strip()):
        STORE.status.pop((tid, pid), None)
        return 200, {"message": "Status cleared."}
    if not isinstance(status, str) or len(status) > 32:
        raise invalid("status", "The status is not valid.")
    if rnd is not None and (not isinstance(rnd, int) or not 1 <= rnd <= len(t["round_ids"])):
        raise invalid("round", f"The round must be between 1 and {len(t['round_ids'])}.")
    if reason is not None and not isinstance(reason, str):
        raise invalid("reason", "The reason must be text.")
    STORE.status[(tid, pid)] = {"status": status.strip(), "round": rnd, "reason": reason}
    return 200, {"message": "Status updated."}


# ----- Routing ----------------------------------------------------------------------------------

PUBLIC, USER = "public", "user"
ROUTES = [
    ("POST", r"auth/login", login, PUBLIC),
    ("POST", r"auth/logout", logout, USER),
    ("GET", r"auth/me", me, USER),
    ("POST", r"auth/change-password", change_password, USER),
    ("GET", r"config", config, PUBLIC),
    ("GET", r"tournaments", tournaments, PUBLIC),
    ("GET", r"tournaments/(\d+)/rounds", tournament_rounds, PUBLIC),
    ("GET", r"tournaments/(\d+)/leaderboard", leaderboard, PUBLIC),
    ("GET", r"tournaments/(\d+)/players/(\d+)/scorecard", player_scorecard, PUBLIC),
    ("GET", r"scorer/flights", scorer_flights, USER),
    ("GET", r"flights/(\d+)", flight_bundle, USER),
    ("POST", r"flights/(\d+)/scores", submit_scores, USER),
    ("POST", r"rounds/(\d+)/players/(\d+)/confirm", confirm_round, USER),
    ("GET", r"player/me/rounds", my_rounds, USER),
    ("GET", r"player/me/rounds/(\d+)/scorecard", my_scorecard, USER),
    ("GET", r"admin/tournaments/(\d+)/flights", admin_flights, USER),
    ("PUT", r"admin/tournaments/(\d+)/flights/(\d+)", update_flight, USER),
    ("GET", r"admin/tournaments/(\d+)/flights/(\d+)/eligible-players", eligible_players, USER),
    ("POST", r"admin/tournaments/(\d+)/flights/(\d+)/players", add_flight_player, USER),
    ("DELETE", r"admin/tournaments/(\d+)/flights/(\d+)/players/(\d+)", remove_flight_player, USER),
    ("PUT", r"admin/tournaments/(\d+)/players/(\d+)/status", set_player_status, USER),
]
ROUTES = [(m, re.compile(r"^/api/" + p + r"/?$"), h, a) for m, p, h, a in ROUTES]


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "BgfStub/1.0"

    def log_message(self, fmt, *args):  # quiet
        pass

    def send_json(self, status, payload):
        data = json.dumps(payload).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def handle_any(self):
        url = urlsplit(self.path)
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        try:
            matched = [(m, rx.match(url.path), h, a) for m, rx, h, a in ROUTES]
            matched = [x for x in matched if x[1]]
            if not matched:
                raise ApiError(404, "Not found.", "not_found")
            route = next((x for x in matched if x[0] == self.command), None)
            if route is None:
                raise ApiError(405, "Method not allowed.", "method_not_allowed")
            _, match, handler, access = route
            try:
                body = json.loads(raw.decode("utf-8")) if raw.strip() else {}
            except ValueError:
                raise ApiError(400, "The request body is not valid JSON.", "bad_request")
            if not isinstance(body, dict):
                body = {}
            query = {k: v[0] for k, v in parse_qs(url.query).items()}
            args = [int(g) for g in match.groups()]
            with STORE.lock:
                user, token = None, None
                if access == USER:
                    auth = self.headers.get("Authorization") or ""
                    token = auth[7:].strip() if auth.lower().startswith("bearer ") else None
                    user = STORE.users.get(STORE.tokens.get(token))
                    if user is None:
                        raise ApiError(401, "Unauthenticated.", "unauthenticated")
                extra = {"token": token} if handler is logout else {}
                status, payload = handler(user, body, query, *args, **extra)
            self.send_json(status, payload)
        except ApiError as e:
            self.send_json(e.status, {"message": e.message, "code": e.code, "errors": e.errors})
        except Exception as e:  # a stand-in bug should still answer JSON
            print(f"stub server error on {self.command} {self.path}: {e!r}", file=sys.stderr, flush=True)
            self.send_json(500, {"message": "Server error.", "code": "server_error", "errors": {}})

    do_GET = do_POST = do_PUT = do_DELETE = handle_any

def main():
    global STORE
    parser = argparse.ArgumentParser(description="Stand-in for the BGF Scoring app's server.")
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--host", default="127.0.0.1")
    args = parser.parse_args()
    STORE = Store(SEED)
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    server.daemon_threads = True
    print(f"stub server listening on http://localhost:{args.port}/api/", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
