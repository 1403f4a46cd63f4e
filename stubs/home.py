"""Stand-in server, home module (not the real server): each player's home and its visitors.

A home is kept in its owner's account: map type, width, tiles (indices into the tile sheet),
furniture (id, tile x, tile y, direction) and password. Visitors are the clients whose region is
('home', owner id). Money is the account's 'money' list (coin, farm, gold); furniture prices come
from the client's own data table (src/main/resources/data.txt).

Commands (client -> server; the answers reuse the request's number where they answer it):
  -67 index byte: 0 home info -> -67 code 0, home type byte, map id short, 0 short;
                  1 friends' home types -> -67 code 1, 0, 0, count short, (id int, type byte)*;
                  2 leaving the home -> -78 id int to the others there
  -73 tile map -> -73 wall boundary short, PNG bytes (one column of 24x24 tiles)
  -43 tile types -> -43 count short, (name utf, coin int, gold int)*
  -65 visit owner id int -> -65 type byte, owner int, width byte, count short, tiles ubyte*,
      items short, (id short, x byte, y byte, dir byte)*, players short, (id int, name utf,
      x short, y short)*; a locked home of another player -> -75 owner id int;
      the others there get -77 with the visitor
  -75 kind byte, password utf (kind 1: owner id int): 0 sets the own password, 1 visits
  -74 buy id short, x byte, y byte, mode byte (0 coin, 1 gold) -> -72 coin int, gold int to the
      buyer, -74 id short, x byte, y byte, dir byte to everyone in the home
  -71 move id short, x1, y1, x2, y2, dir byte -> -71 the same to everyone in the home
  -66 item id short, x byte, y byte, status byte: 1 turn (-> -71 in place), 2 sell (-> -72 to
      the seller, -66 id, x, y to everyone in the home)
  -46 tiles id short, count short, tile byte*, 0 short -> -46 0 and the question (or 1 when
      nothing changed); -70 answer int: 1 pays and stores (-46 1, or 2 when money is short),
      0 -> -46 2; the visitors get the stored home again (-65)
  -69 kick id int -> the visitor gets -69 message utf; everyone left gets -78 id int
The first visit of the own home builds the player's house in the town (town.build_house).
Refusals are -76 message utf. open_home_menu(client, area type) sends -68 type byte, which opens
the home menu (own home, a friend's home) of a town's home building; the town module calls it
when a home building is entered.
"""
import os
import struct
import zlib

from server import handler, Out, accounts, clients, LEAVE_HOOKS

MAP_ID = 1
WIDTH, HEIGHT = 10, 8
# Tile sheet: 0-2 floor, 3-5 wall, 6 empty, 7 the door (spawn strip on the bottom row).
MAX_ROPE = 3
EMPTY, DOOR = 6, 7
TILE_TYPES = [('พื้นไม้', 0, -1), ('พื้นหิน', 20, -1), ('พรม', -1, 1),
              ('ผนังขาว', 0, -1), ('ผนังอิฐ', 20, -1), ('วอลเปเปอร์', -1, 1),
              ('', -1, -1), ('', -1, -1)]
TILE_COLORS = [(200, 160, 110), (170, 170, 170), (180, 60, 60),
               (235, 235, 225), (170, 80, 50), (90, 120, 200), (0, 0, 0), (90, 60, 30)]


def load_furniture():
    path = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main',
                        'resources', 'data.txt')
    table = {}
    try:
        for line in open(path, encoding='utf-8'):
            f = line.rstrip('\n').split('|')
            if f[0] == 'furniture':
                table[int(f[1])] = {'coin': int(f[3]), 'gold': int(f[4]), 'placement': int(f[6])}
    except OSError:
        pass
    return table


FURNITURE = load_furniture()


def tile_png():
    rows = b''
    for color in TILE_COLORS:
        for y in range(24):
            edge = y == 0 or y == 23
            row = b''.join(bytes(tuple(c * 3 // 4 for c in color) if edge or x in (0, 23) else color)
                           for x in range(24))
            rows += b'\0' + row

    def chunk(kind, data):
        return (struct.pack('>I', len(data)) + kind + data
                + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff))
    return (b'\x89PNG\r\n\x1a\n'
            + chunk(b'IHDR', struct.pack('>IIBBBBB', 24, 24 * len(TILE_COLORS), 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


TILE_PNG = tile_png()


def new_home():
    tiles = []
    for y in range(HEIGHT):
        for x in range(WIDTH):
            if y < 2:
                tiles.append(3)
            elif y < HEIGHT - 1:
                tiles.append(0)
            else:
                tiles.append(DOOR if x in (4, 5) else EMPTY)
    return {'type': 0, 'tiles': tiles, 'items': [], 'password': '', 'pending': None}


def home_of(account):
    if 'home' not in account:
        account['home'] = new_home()
    return account['home']


def account_by_id(pid):
    for account in accounts.values():
        if account.get('id') == pid:
            return account
    return None


def in_home(owner_id, but=None):
    return [c for c in clients if c.account is not None and c is not but
            and c.region == ('home', owner_id)]


def to_home(owner_id, command, out, but=None):
    for c in in_home(owner_id, but):
        c.send(command, out)


def own_home(client):
    """The client's home when the client is in it, else None."""
    if client.account is None or client.region != ('home', client.account['id']):
        return None
    return home_of(client.account)


def refuse(client, text):
    client.send(-76, Out().utf(text))


def send_money(client):
    money = client.account['money']
    client.send(-72, Out().int(money[0]).int(money[2]))


def visitor(out, c):
    return out.int(c.account['id']).utf(c.account['name']).short(c.x).short(c.y)


def open_home_menu(client, home_type):
    client.send(-68, Out().byte(home_type))


@handler(-67)
def home_info(client, p):
    index = p.byte()
    if client.account is None:
        return
    if index == 0:
        home = home_of(client.account)
        client.send(-67, Out().byte(0).byte(home['type']).short(MAP_ID).short(0))
    elif index == 1:
        others = [a for a in accounts.values() if a is not client.account]
        out = Out().byte(1).byte(0).short(0).short(len(others))
        for a in others:
            out.int(a['id']).byte(home_of(a)['type'])
        client.send(-67, out)
    elif index == 2:
        leave(client)


def leave(client):
    region = client.region
    if isinstance(region, tuple) and region[0] == 'home':
        client.region = None
        to_home(region[1], -78, Out().int(client.account['id']))


LEAVE_HOOKS.append(lambda client: client.account is not None and leave(client))


@handler(-73)
def tile_map(client, p):
    client.send(-73, Out().short(MAX_ROPE).raw(TILE_PNG))


@handler(-43)
def tile_types(client, p):
    out = Out().short(len(TILE_TYPES))
    for name, coin, gold in TILE_TYPES:
        out.utf(name).int(coin).int(gold)
    client.send(-43, out)


def home_packet(owner):
    home = home_of(owner)
    out = Out().byte(home['type']).int(owner['id']).byte(WIDTH).short(len(home['tiles']))
    for t in home['tiles']:
        out.ubyte(t)
    out.short(len(home['items']))
    for item in home['items']:
        out.short(item['id']).byte(item['x']).byte(item['y']).byte(item['dir'])
    present = in_home(owner['id'])
    out.short(len(present))
    for c in present:
        visitor(out, c)
    return out


def enter(client, owner):
    import town
    if owner is client.account:
        town.build_house(client)
    town.leave_region(client)
    leave(client)
    client.region = ('home', owner['id'])
    client.x, client.y = WIDTH * 24 // 2, HEIGHT * 24 - 30
    client.send(-65, home_packet(owner))
    to_home(owner['id'], -77, visitor(Out(), client), but=client)


@handler(-65)
def visit(client, p):
    owner = account_by_id(p.int())
    if client.account is None:
        return
    if owner is None:
        refuse(client, 'ไม่พบบ้านนี้')
    elif owner is not client.account and home_of(owner)['password']:
        client.send(-75, Out().int(owner['id']))
    else:
        enter(client, owner)


@handler(-75)
def password(client, p):
    kind = p.byte()
    text = p.utf()
    if client.account is None:
        return
    if kind == 0:
        home_of(client.account)['password'] = text
        refuse(client, 'ตั้งรหัสเข้าห้องแล้ว' if text else 'ยกเลิกรหัสเข้าห้องแล้ว')
        return
    owner = account_by_id(p.int())
    if owner is None:
        refuse(client, 'ไม่พบบ้านนี้')
    elif home_of(owner)['password'] != text:
        refuse(client, 'รหัสผ่านไม่ถูกต้อง')
    else:
        enter(client, owner)


def find_item(home, item_id, x, y):
    for item in home['items']:
        if item['id'] == item_id and item['x'] == x and item['y'] == y:
            return item
    return None


@handler(-74)
def buy(client, p):
    item_id, x, y, mode = p.short(), p.byte(), p.byte(), p.byte()
    home = own_home(client)
    info = FURNITURE.get(item_id)
    if home is None or info is None or info['placement'] == 0:
        refuse(client, 'ไม่สามารถวางตรงนี้ได้')
        return
    money = client.account['money']
    slot, price = (0, info['coin']) if mode == 0 else (2, info['gold'])
    if price <= 0 or money[slot] < price:
        refuse(client, 'เงินไม่เพียงพอ')
        return
    money[slot] -= price
    home['items'].append({'id': item_id, 'x': x, 'y': y, 'dir': 0})
    send_money(client)
    to_home(client.account['id'], -74, Out().short(item_id).byte(x).byte(y).byte(0))


@handler(-71)
def move(client, p):
    item_id, x1, y1, x2, y2, direction = p.short(), p.byte(), p.byte(), p.byte(), p.byte(), p.byte()
    home = own_home(client)
    item = home and find_item(home, item_id, x1, y1)
    if not item:
        refuse(client, 'ไม่มีสิ่งใด ณ ตรงนี้')
        return
    item.update(x=x2, y=y2, dir=direction)
    to_home(client.account['id'], -71,
            Out().short(item_id).byte(x1).byte(y1).byte(x2).byte(y2).byte(direction))


@handler(-66)
def item_request(client, p):
    item_id, x, y, status = p.short(), p.byte(), p.byte(), p.byte()
    home = own_home(client)
    item = home and find_item(home, item_id, x, y)
    if not item:
        refuse(client, 'ไม่มีสิ่งใด ณ ตรงนี้')
        return
    owner_id = client.account['id']
    if status == 1:
        item['dir'] ^= 1
        to_home(owner_id, -71, Out().short(item_id).byte(x).byte(y).byte(x).byte(y).byte(item['dir']))
    elif status == 2:
        home['items'].remove(item)
        info = FURNITURE.get(item_id, {'coin': 0, 'gold': 0})
        # Sold back for half its price.
        client.account['money'][0] += info['coin'] // 2
        client.account['money'][2] += info['gold'] // 2
        send_money(client)
        to_home(owner_id, -66, Out().short(item_id).byte(x).byte(y))


@handler(-46)
def save_tiles(client, p):
    p.short()
    count = p.short()
    sent = [p.ubyte() for _ in range(count)]
    home = own_home(client)
    if home is None or count != len(home['tiles']):
        refuse(client, 'ไม่สามารถวางตรงนี้ได้')
        return
    tiles = list(home['tiles'])
    coin = gold = 0
    for i, (old, new) in enumerate(zip(home['tiles'], sent)):
        if old == new or new >= len(TILE_TYPES) or TILE_TYPES[old][1:] == (-1, -1) \
                or TILE_TYPES[new][1:] == (-1, -1) or (old < MAX_ROPE) != (new < MAX_ROPE):
            continue
        tiles[i] = new
        if TILE_TYPES[new][1] >= 0:
            coin += TILE_TYPES[new][1]
        else:
            gold += TILE_TYPES[new][2]
    if tiles == home['tiles']:
        home['pending'] = None
        client.send(-46, Out().short(1).utf('ไม่มีการเปลี่ยนแปลง'))
        return
    home['pending'] = (tiles, coin, gold)
    client.send(-46, Out().short(0).utf('ค่าใช้จ่าย %d เหรียญ - %d โกลด์ ต้องการบันทึกหรือไม่?' % (coin, gold)))


@handler(-70)
def save_answer(client, p):
    yes = p.int() == 1
    home = own_home(client)
    if home is None or home['pending'] is None:
        return
    tiles, coin, gold = home['pending']
    home['pending'] = None
    money = client.account['money']
    if not yes:
        client.send(-46, Out().short(2).utf('ยกเลิกการเปลี่ยนแปลง'))
    elif money[0] < coin or money[2] < gold:
        client.send(-46, Out().short(2).utf('เงินไม่เพียงพอ'))
    else:
        money[0] -= coin
        money[2] -= gold
        home['tiles'] = tiles
        send_money(client)
        client.send(-46, Out().short(1).utf('บันทึกเรียบร้อย'))
        for c in in_home(client.account['id'], but=client):
            c.send(-65, home_packet(client.account))


@handler(-69)
def kick(client, p):
    target_id = p.int()
    if own_home(client) is None:
        return
    owner_id = client.account['id']
    for c in in_home(owner_id):
        if c.account['id'] == target_id and c is not client:
            c.region = None
            c.send(-69, Out().utf('คุณถูกเชิญออกจากบ้าน'))
            to_home(owner_id, -78, Out().int(target_id))
