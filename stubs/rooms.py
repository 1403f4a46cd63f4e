"""Stand-in server, game rooms module (not the real server): the game halls, their categories and
rooms, the seats, owners, bets, passwords and ready flags, and the matches played in the rooms.

A hall opens with packet 61 (sub-type byte), sent by open_hall(client, subtype): the town module
calls it when a player enters a game hall's building. The sub-types are the client's room kinds:
  1 O-X (3 by 3, two seats)   5 Chinese chess (two seats)
  3 shooting (four seats)     7 shooting (two seats)

Commands (client -> server), zone = category id, room = room number:
  6  categories            -> 6: per category id, players, 0, limit (bytes)
  7  rooms   zone          -> 7: zone, then per room id, players | capacity << 4, flags
                              (1 locked, 2 started), bet int
  8  join / password  zone, room, text
       not seated there: join with the password -> 8 to the joiner (zone, room, owner id, bet,
       per seat: id -1, or id, name, money, 0 skills, experience, ready, icon short) and 12 to
       the others (seat, id, name, money, 0 skills, experience, icon); refused -> 7 again.
       the owner of that room: sets the password (empty clears it)
  9  chat    zone, room, text           -> 9 to the others: zone, room, id, text
  11 kick    zone, room, id (owner)     -> 11 to the room: zone, room, id
  14 leave   zone, room                 -> 14 to the others: id, owner id
  16 ready   zone, room, bool           -> 16 to the room: id, ready
  19 bet     zone, room, int (owner)    -> 19 to the room: zone, room, bet (ready flags cleared)
  56 players zone, room, byte (owner, four-seat rooms) -> 9 from the owner with the label
  20 start   zone, room (owner, the others ready)      -> 20 to the room: zone, room, seat, id
  21 move    zone, room, column, row (O-X cell / shooting sight 0..8)
  22 move    zone, room, mode, flag, from col, from row, to col, to row (chess)
  28 pass    (shooting: the turn passes without a shot)
Moves are answered with 21 to the room: zone, room, mover id, column, row, next player's id
(chess: column and row are the points moved from and to as row * 9 + col; shooting: column is
the sight, -1 for a pass, and row the points). The match ends with 22 (zone, room, winner id,
column, row), 23 (zone, room, id, text) or 25 (zone, room), then 37 (per player: result byte
1/0/-1, id, experience gained, coins), 52 per player whose money changed (zone, room, id,
amount, text) and 19 (the bet again, clearing the ready flags).
Rules: O-X three in a row wins, a full board draws; chess: a move takes an own piece to a point
not held by an own piece, taking the general wins; shooting: three turns each, points 25 per step
nearer the centre of the sight's swing (0..100), the top score wins and a shared top draws.
"""
from server import handler, Out, clients, LEAVE_HOOKS

KINDS = {1: 'ox', 3: 'shoot', 5: 'chess', 7: 'shoot'}
SEATS = {1: 2, 3: 4, 5: 2, 7: 2}
CATEGORIES = 3
ROOMS_PER_CATEGORY = 6
SHOTS = 3
PLAYER_COUNT_LABELS = ['2 คนเท่านั้น', '3 คน', '4 คน']

halls = {}   # subtype -> {zone: {room id: Room}}


class Room:
    def __init__(self, subtype, zone, rid):
        self.subtype, self.zone, self.id = subtype, zone, rid
        self.seats = [None] * SEATS[subtype]
        self.capacity = len(self.seats)
        self.reset()

    def reset(self):
        self.owner = None
        self.bet = 0
        self.password = ''
        self.ready = set()
        self.match = None

    def players(self):
        return [c for c in self.seats if c is not None]

    def send_all(self, command, out, but=None):
        for c in self.players():
            if c is not but:
                c.send(command, out)

    def head(self):
        return Out().byte(self.zone).byte(self.id)


def hall(subtype):
    if subtype not in halls:
        halls[subtype] = dict((z, dict((r, Room(subtype, z, r)) for r in range(1, ROOMS_PER_CATEGORY + 1)))
                              for z in range(CATEGORIES))
    return halls[subtype]


def open_hall(client, subtype):
    """Packet 61: the client opens the hall's room kind and then asks for the categories; it
    leaves the town region (arrival 30 brings it back)."""
    import town
    town.leave_region(client)
    client.hall = subtype
    client.room = None
    client.send(61, Out().byte(subtype))


def room_of(client, zone, rid):
    h = hall(getattr(client, 'hall', 1))
    return h.get(zone, {}).get(rid)


def money(client):
    return client.account['money'][0]


def experience(client):
    return client.account.setdefault('experience', 0)


@handler(6)
def categories(client, p):
    out = Out()
    for zone, rooms in sorted(hall(getattr(client, 'hall', 1)).items()):
        count = sum(len(r.players()) for r in rooms.values())
        limit = sum(r.capacity for r in rooms.values())
        out.byte(zone).byte(count).byte(0).byte(limit)
    client.send(6, out)


def send_rooms(client, zone):
    out = Out().byte(zone)
    for rid, r in sorted(hall(getattr(client, 'hall', 1)).get(zone, {}).items()):
        flags = (1 if r.password else 0) | (2 if r.match else 0)
        out.byte(rid).ubyte(len(r.players()) | (r.capacity << 4)).ubyte(flags).int(r.bet)
    client.send(7, out)


@handler(7)
def rooms(client, p):
    zone = p.byte()
    leave_room(client)
    send_rooms(client, zone)


def seat_entry(out, c, r):
    out.int(c.account['id']).utf(c.account['name']).int(money(c)).byte(0)
    return out


@handler(8)
def join(client, p):
    zone, rid, text = p.byte(), p.byte(), p.utf()
    r = room_of(client, zone, rid)
    if r is None:
        return
    if getattr(client, 'room', None) is r:
        if r.owner is client:
            r.password = text
            client.send(9, r.head().int(client.account['id']).utf('ใส่รหัสเข้าห้อง' if text else ''))
        return
    if r.match or len(r.players()) >= r.capacity or (r.password and text != r.password) or None not in r.seats:
        send_rooms(client, zone)
        return
    leave_room(client)
    seat = r.seats.index(None)
    r.seats[seat] = client
    client.room = r
    if r.owner is None:
        r.owner = client
    out = r.head().int(r.owner.account['id']).int(r.bet)
    for c in r.seats:
        if c is None:
            out.int(-1)
        else:
            seat_entry(out, c, r).int(experience(c)).bool(c in r.ready).short(0)
    client.send(8, out)
    arrival = seat_entry(Out().byte(seat), client, r).int(experience(client)).short(0)
    r.send_all(12, arrival, but=client)


@handler(9)
def chat(client, p):
    zone, rid, text = p.byte(), p.byte(), p.utf()
    r = getattr(client, 'room', None)
    if r is not None and (r.zone, r.id) == (zone, rid):
        r.send_all(9, r.head().int(client.account['id']).utf(text), but=client)


@handler(11)
def kick(client, p):
    zone, rid, pid = p.byte(), p.byte(), p.int()
    r = getattr(client, 'room', None)
    if r is None or r.owner is not client or r.match:
        return
    for c in r.players():
        if c.account['id'] == pid and c is not client:
            r.send_all(11, r.head().int(pid))
            remove(c, r, notify=False)


@handler(14)
def leave(client, p):
    p.byte(), p.byte()
    leave_room(client)


def leave_room(client):
    r = getattr(client, 'room', None)
    if r is not None:
        remove(client, r, notify=True)


def remove(client, r, notify):
    pid = client.account['id']
    r.seats[r.seats.index(client)] = None
    r.ready.discard(client)
    client.room = None
    rest = r.players()
    if not rest:
        r.reset()
        return
    if r.owner is client:
        r.owner = rest[0]
    r.ready.discard(r.owner)
    if notify:
        r.send_all(14, Out().int(pid).int(r.owner.account['id']))
    m = r.match
    if m is None:
        return
    # Leaving during a match loses it.
    m['order'] = [c for c in m['order'] if c is not client]
    m['losers'].append(client)
    if len(rest) == 1:
        if len(r.seats) > 2:
            r.send_all(23, r.head().int(rest[0].account['id']).utf(client.account['name'] + ' ออกแล้ว'))
        finish(r, rest[0])
    elif m['turn'] is client:
        m['turn'] = m['order'][m['index'] % len(m['order'])]
        r.send_all(21, r.head().int(pid).byte(-1).byte(0).int(m['turn'].account['id']))


@handler(16)
def ready(client, p):
    p.byte(), p.byte()
    flag = p.bool()
    r = getattr(client, 'room', None)
    if r is None or r.match:
        return
    if flag:
        r.ready.add(client)
    else:
        r.ready.discard(client)
    r.send_all(16, Out().int(client.account['id']).bool(flag))


@handler(19)
def bet(client, p):
    p.byte(), p.byte()
    value = p.int()
    r = getattr(client, 'room', None)
    if r is None or r.owner is not client or r.match or value < 0:
        return
    r.bet = value
    r.ready.clear()
    r.send_all(19, r.head().int(r.bet))


@handler(56)
def player_count(client, p):
    p.byte(), p.byte()
    n = p.byte()
    r = getattr(client, 'room', None)
    if r is None or r.owner is not client or len(r.seats) <= 2 or not 2 <= n <= len(r.seats):
        return
    r.capacity = max(n, len(r.players()))
    r.send_all(9, r.head().int(client.account['id']).utf(PLAYER_COUNT_LABELS[r.capacity - 2]))


def new_chess_board():
    back = [5, 4, 3, 2, 1, 2, 3, 4, 5]
    b = [[0] * 10 for _ in range(9)]
    for x in range(9):
        b[x][0] = back[x] + 7
        b[x][9] = back[x]
    b[1][2] = b[7][2] = 13
    b[1][7] = b[7][7] = 6
    for x in range(0, 9, 2):
        b[x][3] = 14
        b[x][6] = 7
    return b


@handler(20)
def start(client, p):
    p.byte(), p.byte()
    r = getattr(client, 'room', None)
    if r is None or r.owner is not client or r.match:
        return
    others = [c for c in r.players() if c is not client]
    if not others or any(c not in r.ready for c in others):
        return
    order = [c for c in r.seats if c is not None]
    order.remove(client)
    order.insert(0, client)
    r.match = {'order': order, 'index': 0, 'turn': client, 'losers': [],
               'board': new_chess_board() if KINDS[r.subtype] == 'chess' else [[0] * 3 for _ in range(3)],
               'shots': dict((c, 0) for c in order), 'scores': dict((c, 0) for c in order)}
    r.send_all(20, r.head().byte(r.seats.index(client)).int(client.account['id']))


def next_turn(m):
    m['index'] = (m['index'] + 1) % len(m['order'])
    m['turn'] = m['order'][m['index']]
    return m['turn']


def moving(client):
    r = getattr(client, 'room', None)
    if r is None or r.match is None or r.match['turn'] is not client:
        return None
    return r


def line_won(b, pid):
    lines = [[(x, y) for x in range(3)] for y in range(3)] + [[(x, y) for y in range(3)] for x in range(3)]
    lines += [[(i, i) for i in range(3)], [(i, 2 - i) for i in range(3)]]
    return any(all(b[x][y] == pid for x, y in line) for line in lines)


@handler(21)
def move(client, p):
    p.byte(), p.byte()
    col, row = p.byte(), p.byte()
    r = moving(client)
    if r is None:
        return
    m, pid = r.match, client.account['id']
    if KINDS[r.subtype] == 'ox':
        if not (0 <= col < 3 and 0 <= row < 3) or m['board'][col][row]:
            return
        m['board'][col][row] = pid
        nxt = next_turn(m)
        r.send_all(21, r.head().int(pid).byte(col).byte(row).int(nxt.account['id']))
        if line_won(m['board'], pid):
            r.send_all(22, r.head().int(pid).byte(col).byte(row))
            finish(r, client)
        elif all(all(c) for c in m['board']):
            r.send_all(25, r.head())
            finish(r, None)
    elif KINDS[r.subtype] == 'shoot':
        shoot(r, client, col, 25 * (4 - abs(col - 4)) if 0 <= col <= 8 else 0)


@handler(28)
def pass_turn(client, p):
    r = moving(client)
    if r is not None and KINDS[r.subtype] == 'shoot':
        shoot(r, client, -1, 0)


def shoot(r, client, col, points):
    m = r.match
    m['scores'][client] += points
    m['shots'][client] += 1
    nxt = next_turn(m)
    r.send_all(21, r.head().int(client.account['id']).byte(col).byte(points).int(nxt.account['id']))
    if all(m['shots'][c] >= SHOTS for c in m['order']):
        top = max(m['scores'][c] for c in m['order'])
        best = [c for c in m['order'] if m['scores'][c] == top]
        if len(best) == 1:
            r.send_all(22, r.head().int(best[0].account['id']).byte(-1).byte(0))
            finish(r, best[0])
        else:
            r.send_all(25, r.head())
            finish(r, None)


@handler(22)
def chess_move(client, p):
    p.byte(), p.byte(), p.byte(), p.byte()
    fx, fy, tx, ty = p.byte(), p.byte(), p.byte(), p.byte()
    r = moving(client)
    if r is None or KINDS[r.subtype] != 'chess':
        return
    m = r.match
    b = m['board']
    if not (0 <= fx < 9 and 0 <= fy < 10 and 0 <= tx < 9 and 0 <= ty < 10):
        return
    red = client is m['order'][0]
    mine = (lambda piece: piece != 0 and (piece <= 7) == red)
    if not mine(b[fx][fy]) or mine(b[tx][ty]):
        return
    taken = b[tx][ty]
    b[tx][ty], b[fx][fy] = b[fx][fy], 0
    nxt = next_turn(m)
    r.send_all(21, r.head().int(client.account['id']).byte(fy * 9 + fx).byte(ty * 9 + tx).int(nxt.account['id']))
    if taken in (1, 8):
        r.send_all(22, r.head().int(client.account['id']).byte(tx).byte(ty))
        finish(r, client)


def finish(r, winner):
    """Results (37), money (52) and the ready flags cleared with the bet (19)."""
    m = r.match
    players = m['order'] + [c for c in m['losers'] if c not in m['order']]
    out = Out()
    changes = []
    for c in players:
        if winner is None:
            result, gained, coins = 0, 20, 0
        elif c is winner:
            result, gained, coins = 1, 100, r.bet * (len(players) - 1)
        else:
            result, gained, coins = -1, 10, -r.bet
        c.account['experience'] = experience(c) + gained
        c.account['money'][0] = money(c) + coins
        if c in r.players():   # the result lines name the seated players only (a leaver has no seat)
            out.byte(result).int(c.account['id']).int(gained).int(coins)
        if coins:
            changes.append((c, coins))
    r.match = None
    r.ready.clear()
    seated = r.players()
    for c in seated:
        c.send(37, out)
    for c, coins in changes:
        text = ('+' if coins > 0 else '') + str(coins) + ' เหรียญ'
        r.send_all(52, r.head().int(c.account['id']).int(coins).utf(text))
    r.send_all(19, r.head().int(r.bet))


LEAVE_HOOKS.append(leave_room)
