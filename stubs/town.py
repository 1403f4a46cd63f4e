"""Stand-in server, town module (not the real server): who is in which town region and where, the
regions' buildings, and the relay of moves, chat and private messages between the clients of a
region, and of moves and chat between the clients in one home. A client's region is ('town',
region id), or ('home', owner id) in a home (home module); its place is client.x, client.y (map
units).

Commands (C = client -> server, S = server -> client):
  30 C  arrival     (no fields): the town after login, or the region again
     S  arrival     region byte, group byte (-1: the region is full, nothing follows), x short,
                    y short, then entities: kind byte 0 + player record, or kind 5 + building
                    (id int, type short, owner int, x short, y short, state byte, name utf);
                    the region's traders (TRADERS) come as player records
  31 C  move        x short, y short, direction byte
     S  move        player int, x short, y short, direction byte       to the others in the region
                                                                         or the home (home module)
  32 C  chat        text utf
     S  chat        player int, text utf                               to everyone in the region
                                                                         or the home
  33 C  request     kind byte, value int (kind 10: the region again)
     S  player      player record: a player arrives or changes          to the others in the region
  34 C  enter       building id int: a portal moves the player (38, then 30 of the new region),
                    a home building or a player's house opens the home menu (home module), a shop
                    opens the shop
                    (shop module), the notice board sends 41 and turns its light (36), the effect
                    stand lists the effects (42), a game hall
                    opens its hall (61, rooms module)
     S  leaves      player int                                         to the others in the region
  35 S  building    kind byte (5), owner int, type short, id int, x short, y short: a player's
                    house (type 1, owned by the player), built in the region the player first goes
                    home from (home module), in a row along the road, then its state (36)
                                                                         to everyone in the region
  36 S  state       building id int, state byte                        to everyone in the region
  38 S  portal      exit x short, exit y short
  39 C  private     to int, text utf
     S  private     from int, name utf, text utf                       to that player only
  40 S  plan        plan id int: the giver's question of a gift with a plan (social module)
  41 S  notice      title utf
  42 S  effects     count byte, (label utf, effect short)*
  43 S  rank        player int, rank byte                              sent with each arrival
  46 S  slots       count byte, (label utf, image short)*: the slot menu's entries (the player
                    menu's trade), sent with each arrival; choosing one asks scene 3 (login module)
  49 S  effect      player int, effect short, frames short             to everyone in the region
  70 C  update      player int: the player's record (33) goes to the region again
 -84 C  effect      effect byte: the chosen town effect goes on the player (49)
Player record: id int, name utf, x short, y short, direction byte, action byte, vehicle short,
item count byte, item short* (the worn items).
"""
from server import handler, Out, clients, others, LEAVE_HOOKS

CAPACITY = 20                 # players a region holds; the next one is answered "full"
START = (0, 200, 200)         # region, x, y of the first arrival
NOTICE_TEXT = 'ประกาศ: ยินดีต้อนรับสู่เมือง'
EFFECTS = [('ดาว', 0), ('หัวใจ', 1), ('ดอกไม้', 2)]
EFFECT_FRAMES = 200
SLOTS = [('ช่องที่ 1', 0), ('ช่องที่ 2', 1)]   # the slot menu's entries: label, image id (data.txt)

# region -> list of buildings: id, type, owner, x, y, state, name, and for a portal its target
# (region, exit x, exit y). Types: 0 portal, 1 home, 2 notice board, 3 effect stand,
# 5 shop (shop id in 'shop'), 6 game hall (the rooms module's sub-type in 'hall').
BUILDINGS = {
    0: [dict(id=1, type=1, x=120, y=150, state=1, name='บ้าน', area=0),
        dict(id=2, type=0, x=900, y=200, state=1, name='ประตู', to=(1, 100, 230)),
        dict(id=3, type=2, x=330, y=150, state=0, name='ป้ายประกาศ'),
        dict(id=4, type=3, x=520, y=150, state=1, name='เอฟเฟกต์'),
        dict(id=6, type=5, x=420, y=300, state=1, name='ร้านค้า', shop=1),
        dict(id=7, type=5, x=150, y=300, state=1, name='ยานพาหนะ', shop=2),
        dict(id=8, type=5, x=280, y=300, state=1, name='ของขวัญ', shop=3),
        dict(id=9, type=5, x=560, y=300, state=1, name='เลือก', shop=4),
        dict(id=10, type=5, x=690, y=300, state=1, name='ยานพาหนะ', shop=5),
        dict(id=17, type=5, x=820, y=300, state=1, name='ไอเท็ม', shop=6),
        dict(id=20, type=5, x=720, y=150, state=1, name='สุ่มโชค', shop=99)],
    1: [dict(id=11, type=0, x=60, y=200, state=1, name='ประตู', to=(0, 860, 230)),
        dict(id=12, type=1, x=400, y=150, state=1, name='บ้าน', area=1),
        dict(id=18, type=5, x=550, y=150, state=1, name='ร้านค้า', shop=7),
        dict(id=19, type=5, x=700, y=150, state=1, name='ตัวเลือก', shop=8),
        dict(id=13, type=6, x=200, y=300, state=1, name='โอ-เอกซ์', hall=1),
        dict(id=14, type=6, x=350, y=300, state=1, name='ยิงเป้า 4 คน', hall=3),
        dict(id=15, type=6, x=500, y=300, state=1, name='หมากรุกจีน', hall=5),
        dict(id=16, type=6, x=650, y=300, state=1, name='ยิงเป้า 2 คน', hall=7)],
}

# the game's own traders, placed in their region like players (ids above 2000000000: the client
# offers them the trade, social.py); each takes its ware (an item id of the data file)
TRADERS = {0: [dict(id=2000000001, name='พ่อค้า', x=600, y=230, worn=[0, 1], ware=10)]}


def find_trader(region, trader_id):
    for t in TRADERS.get(region, []):
        if t['id'] == trader_id:
            return t
    return None


def region_of(client):
    r = client.region
    return r[1] if isinstance(r, tuple) and r[0] == 'town' else None


def in_region(region, but=None):
    return [c for c in clients if c is not but and c.account is not None and c.region == ('town', region)]


def worn_and_vehicle(account):
    try:
        import shop
        shop.ensure(account)
        return list(account['worn']), account['vehicle']
    except Exception:
        return [], -1


def player_record(out, client):
    a = client.account
    worn, vehicle = worn_and_vehicle(a)
    out.int(a['id']).utf(a['name']).short(client.x).short(client.y)
    out.byte(a.get('direction', 0)).byte(max(0, a.get('action', 0) - 100) if a.get('action', 0) >= 100 else 0)
    out.short(vehicle).byte(len(worn))
    for item in worn:
        out.short(item)
    return out


def entries(pairs):
    """A list of (label, image or effect) pairs as 42 and 46 carry it."""
    out = Out().byte(len(pairs))
    for label, value in pairs:
        out.utf(label).short(value)
    return out


def leave_region(client):
    region = region_of(client)
    if region is None:
        return
    client.region = None
    for c in in_region(region):
        c.send(34, Out().int(client.account['id']))


def arrive(client, region, x, y, area=0):
    """Places the client in the region (in the given area) and sends it the arrival; the others see
    it come."""
    if region_of(client) != region and len(in_region(region)) >= CAPACITY:
        client.send(30, Out().byte(region).byte(-1).short(0).short(0))
        return
    leave_region(client)
    client.region = ('town', region)
    client.x, client.y = x, y
    out = Out().byte(region).byte(area).short(x).short(y)
    for c in in_region(region):
        out.byte(0)
        player_record(out, c)
    for t in TRADERS.get(region, []):
        out.byte(0).int(t['id']).utf(t['name']).short(t['x']).short(t['y']).byte(0).byte(0).short(-1)
        out.byte(len(t['worn']))
        for item in t['worn']:
            out.short(item)
    for b in BUILDINGS.get(region, []):
        out.byte(5).int(b['id']).short(b['type']).int(b.get('owner', 0)).short(b['x']).short(b['y']).byte(b['state']).utf(b['name'])
    client.send(30, out)
    client.send(46, entries(SLOTS))
    for c in in_region(region):
        client.send(43, Out().int(c.account['id']).byte(c.account.get('rank', 0)))
    for c in in_region(region, client):
        send_record(c, client)
        c.send(43, Out().int(client.account['id']).byte(client.account.get('rank', 0)))
    for fn in ARRIVE_HOOKS:
        fn(client)


ARRIVE_HOOKS = []   # functions(client) run after each arrival in a region


def send_record(to, client):
    """Sends the client's player record (33) to another player, then runs RECORD_HOOKS."""
    to.send(33, player_record(Out(), client))
    for fn in RECORD_HOOKS:
        fn(to, client)


RECORD_HOOKS = []   # functions(to, client) run after the client's record (33) went to another


@handler(30)
def arrival(client, p):
    if client.account is None:
        return
    region = region_of(client)
    if region is None:
        last = client.account.get('town', START)
        arrive(client, last[0], last[1], last[2])
    else:
        arrive(client, region, client.x, client.y)


@handler(31)
def move(client, p):
    if client.account is None or client.region is None:
        return
    x, y, direction = p.short(), p.short(), p.byte()
    client.x, client.y = x, y
    client.account['direction'] = direction
    region = region_of(client)
    if region is not None:
        client.account['town'] = (region, x, y)
    for c in others(client):
        c.send(31, Out().int(client.account['id']).short(x).short(y).byte(direction))


@handler(32)
def chat(client, p):
    text = p.utf()
    if client.account is None or client.region is None or not text.strip():
        return
    for c in [client] + others(client):
        c.send(32, Out().int(client.account['id']).utf(text))


@handler(33)
def request(client, p):
    kind, value = p.byte(), p.int()
    if kind == 10 and region_of(client) is not None:
        arrive(client, region_of(client), client.x, client.y)


def find_building(region, building_id):
    for b in BUILDINGS.get(region, []):
        if b['id'] == building_id:
            return b
    return None


@handler(34)
def enter(client, p):
    region = region_of(client)
    b = find_building(region, p.int())
    if b is None:
        return
    if b['type'] == 0:
        to_region, x, y = b['to']
        client.send(38, Out().short(x).short(y + 33))
        arrive(client, to_region, x, y)
    elif b['type'] == 1:
        import home
        home.open_home_menu(client, b['area'])
    elif b['type'] == 2:
        client.send(41, Out().utf(NOTICE_TEXT))
        b['state'] = 1 - b['state']
        for c in in_region(region):
            c.send(36, Out().int(b['id']).byte(b['state']))
    elif b['type'] == 3:
        client.send(42, entries(EFFECTS))
    elif b['type'] == 5:
        import shop
        shop.open_shop(client, b['shop'])
    elif b['type'] == 6:
        import rooms
        rooms.open_hall(client, b['hall'])


HOUSE_ROW = (100, 240, 120)   # x of the first house, y of the row, x step


def build_house(client):
    """The first time a player goes home, the player's house is built in the town region left."""
    region = region_of(client)
    a = client.account
    if region is None or a.get('house'):
        return
    houses = [b for b in BUILDINGS[region] if b.get('owner')]
    b = dict(id=1000 + a['id'], type=1, owner=a['id'], x=HOUSE_ROW[0] + HOUSE_ROW[2] * len(houses),
             y=HOUSE_ROW[1], state=1, name=a['name'], area=next((x['area'] for x in BUILDINGS[region] if 'area' in x), 0))
    BUILDINGS[region].append(b)
    a['house'] = b['id']
    for c in in_region(region):
        c.send(35, Out().byte(5).int(b['owner']).short(b['type']).int(b['id']).short(b['x']).short(b['y']))
        c.send(36, Out().int(b['id']).byte(b['state']))


@handler(39)
def private(client, p):
    to, text = p.int(), p.utf()
    for c in clients:
        if c.account is not None and c.account['id'] == to:
            c.send(39, Out().int(client.account['id']).utf(client.account['name']).utf(text))


@handler(70)
def update(client, p):
    pid = p.int()
    region = region_of(client)
    if region is None:
        return
    for c in in_region(region):
        if c.account['id'] == pid:
            for other in in_region(region, c):
                send_record(other, c)


@handler(-84)
def effect(client, p):
    effect_id = p.byte()
    region = region_of(client)
    if region is None:
        return
    for c in in_region(region):
        c.send(49, Out().int(client.account['id']).short(effect_id).short(EFFECT_FRAMES))


def on_leave(client):
    if client.account is not None:
        leave_region(client)


LEAVE_HOOKS.append(on_leave)
