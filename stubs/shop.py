"""Stand-in server, shop/profile module (not the real server): each player's money, worn items,
bag, vehicle and stats, the profile, item, stats, shop and buy requests.

State in accounts[name]: 'money' [main, farm, gold] (login.py), and from ensure(): 'worn' (item
ids), 'bag' (item ids), 'vehicle' (item id or -1), 'stats' (dict), 'list' (the item list last sent,
for request 93). Items and shop entries are read from the client's own data file.

Commands (client -> server):
  80 bag                                  -> 80 bag ids (short n, shorts), stats (6 ints)
  81 take off  item short (worn or vehicle)-> 83 to self and the region's others for a vehicle,
                                             else 83 to self and 87 to the others; 82, 80 to self
                                             (a fixed item: 80 alone)
  82 stats     player id int              -> 82 player id int, stats (6 ints)
  84 use       item short (bag)           -> 83 to self and the region's others; 82, 80 to self
  85 drop worn item short                 -> 83 to self, 87 to the others; 82, 80 to self
  86 drop bag  item short                 -> 80
  88 stats detail                         -> 88 byte n, n ints (level, then the bar percents)
  (a shop building entered, town 34)    -> 89 title utf, category byte (shops 1, 3, 5);
                                             94 item list (shops 2, 6, and 99 the lucky draw);
                                             95 choices (shop 4); 96 item shop (shop 7)
  3  scene   scene byte (login module)    -> after shop 99's list, a draw entry's scene (its
                                             sceneId): 91 (below) with the prize, drawn by chance
                                             among shop 99's items into the bag, for its price
  90 buy entry entry id short, currency byte (0 coin, 2 gold), quantity byte
                                          -> 90 entry id short, main money int, gold int; or -1
                                             and reason (price x quantity, quantity items added)
  91 buy shop item   id short             -> 91 (below)
  92 option  group byte, option byte, index byte -> 92 text utf
  93 buy listed item shop byte, currency byte, index byte -> 91 (below)
  97 upgrade bag                          -> 91 (below)
Answer 91: byte 0, main money int, gold int, text utf; or byte 1, reason utf.
Server -> client only: 83 player id int, item short (put on / took off, mount / dismount);
  87 player id int, item short (threw a worn item away).
"""
import os
import random

from server import handler, Out, accounts, clients, others
from login import SCENE_HOOKS

NOT_ENOUGH = 'เงินไม่เพียงพอ'
FIXED = (0, 1)
BAG_UPGRADE_PRICE = 500

ITEMS = {}     # id -> dict(type, shop, prices, name)
ENTRIES = {}   # entry id -> dict(category, item, costs)
PLANS = {}     # item id -> the category of the item that has a plan (its question)


def _load():
    path = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources', 'data.txt')
    with open(path, encoding='utf-8') as f:
        for line in f:
            fields = line.rstrip('\n').split('|')
            if fields[0] == 'item':
                ITEMS[int(fields[1])] = {'type': int(fields[2]), 'shop': int(fields[3]),
                                         'prices': [int(fields[4]), int(fields[5])], 'name': fields[6],
                                         'scene': int(fields[7]) if len(fields) > 7 else 0}
            elif fields[0] == 'shop':
                ENTRIES[int(fields[1])] = {'category': int(fields[2]), 'item': int(fields[3]),
                                           'costs': [int(fields[4]), int(fields[5])]}
            elif fields[0] == 'plan':
                PLANS[int(fields[1])] = int(fields[2])


_load()


def ensure(account):
    """The account's item and stats state, made on first use."""
    if 'worn' not in account:
        account['worn'] = [0, 1, 2]
        account['bag'] = [4, 7, 9]
        account['vehicle'] = -1
        account['stats'] = {'level': 1, 'power': 20, 'speed': 30, 'skill': 10, 'luck': 50}
        account['list'] = []
        account['bag_size'] = 10
    return account


def stats_of(account):
    """The six stat values; charm grows with the worn clothes."""
    s = ensure(account)['stats']
    charm = min(100, 10 + 15 * len([i for i in account['worn'] if i not in FIXED]))
    return [s['level'], s['power'], s['speed'], charm, s['skill'], s['luck']]


def put_stats(out, account):
    for v in stats_of(account):
        out.int(v)
    return out


def send_bag(client):
    acc = ensure(client.account)
    out = Out().short(len(acc['bag']))
    for i in acc['bag']:
        out.short(i)
    client.send(80, put_stats(out, acc))


def send_stats(client):
    acc = client.account
    client.send(82, put_stats(Out().int(acc['id']), acc))


def region_clients(client):
    return [client] + others(client)


def changed(client, item, to_others):
    """Tells the player (83) and the others in the region (to_others) about an item change, then
    sends the player its stats and bag."""
    pid = client.account['id']
    client.send(83, Out().int(pid).short(item))
    for c in others(client):
        c.send(to_others, Out().int(pid).short(item))
    send_stats(client)
    send_bag(client)


@handler(80)
def bag(client, p):
    send_bag(client)


@handler(81)
def take_off(client, p):
    acc, item = ensure(client.account), p.short()
    if item == acc['vehicle']:
        acc['vehicle'] = -1
        acc['bag'].append(item)
        changed(client, item, 83)
    elif item in acc['worn'] and item not in FIXED:
        acc['worn'].remove(item)
        acc['bag'].append(item)
        changed(client, item, 87)
    else:
        send_bag(client)    # nothing to take off (a fixed item): the profile as it is


@handler(82)
def stats(client, p):
    pid = p.int()
    for acc in list(accounts.values()):
        if acc.get('id') == pid:
            client.send(82, put_stats(Out().int(pid), acc))
            return


@handler(84)
def use(client, p):
    acc, item = ensure(client.account), p.short()
    if item not in acc['bag'] or item not in ITEMS:
        return
    acc['bag'].remove(item)
    kind = ITEMS[item]['type']
    pid = client.account['id']
    if kind == -1:
        if acc['vehicle'] != -1:
            acc['bag'].append(acc['vehicle'])
        acc['vehicle'] = item
    else:
        # a worn item of the same type goes back into the bag (each client toggles it off)
        for old in [i for i in acc['worn'] if ITEMS.get(i, {}).get('type') == kind]:
            acc['worn'].remove(old)
            acc['bag'].append(old)
            for c in region_clients(client):
                c.send(83, Out().int(pid).short(old))
        acc['worn'].append(item)
    for c in region_clients(client):
        c.send(83, Out().int(pid).short(item))
    send_stats(client)
    send_bag(client)


@handler(85)
def drop_worn(client, p):
    acc, item = ensure(client.account), p.short()
    if item in acc['worn'] and item not in FIXED:
        acc['worn'].remove(item)
        changed(client, item, 87)


@handler(86)
def drop_bag(client, p):
    acc, item = ensure(client.account), p.short()
    if item in acc['bag']:
        acc['bag'].remove(item)
    send_bag(client)


@handler(88)
def stats_detail(client, p):
    values = stats_of(ensure(client.account))
    out = Out().byte(len(values))
    for v in values:
        out.int(v)
    client.send(88, out)


def item_list(client, mode, shop, title, ids, param, texts, values):
    out = Out().byte(mode).byte(shop).utf(title).short(len(ids))
    for i in ids:
        out.short(i)
    out.byte(param).short(len(texts))
    for t in texts:
        out.utf(t)
    out.short(len(values))
    for v in values:
        out.utf(v)
    client.send(94, out)


def shop_items(shop):
    """The items a shop sells, in the order the client lists them (by id)."""
    return [i for i in sorted(ITEMS) if ITEMS[i]['shop'] == shop and (ITEMS[i]['prices'][0] > 0 or ITEMS[i]['prices'][1] > 0)]


DRAW_SHOP = 99                        # the lucky draw: its items are the prizes
OPTIONS = [(0, 'ชาย'), (1, 'หญิง')]   # icon id, name (TextTables.genders)
SHOP_ITEMS = [6, 10, 11]              # the item shop (96) sells these items


def open_shop(client, shop):
    """Opens shop number shop for the client (also for the town module's buildings)."""
    acc = ensure(client.account)
    acc['draw'] = shop_items(DRAW_SHOP) if shop == DRAW_SHOP else []
    if shop in (1, 3, 5):
        titles = {1: 'ร้านเสื้อผ้า', 3: 'ของขวัญ', 5: 'ยานพาหนะ'}
        client.send(89, Out().utf(titles[shop]).byte(shop))
    elif shop in (2, 6):
        ids = shop_items(2 if shop == 2 else 1)
        acc['list'] = ids
        texts = ['คุณต้องการซื้อไอเท็มนี้ในราคา %d เหรียญ ?' % ITEMS[i]['prices'][0] for i in ids]
        # shop 2 pays with coin (param 0); shop 6 is the info list (param -1, opens the bag)
        item_list(client, 0, 2 if shop == 2 else 1, 'ยานพาหนะ' if shop == 2 else 'ไอเท็ม', ids if shop == 6 else [],
                  0 if shop == 2 else -1, texts, [])
    elif shop == 4:
        out = Out().int(acc['id']).int(4).utf('เลือก').short(len(OPTIONS))
        for _, name in OPTIONS:
            out.utf(name)
        client.send(95, out)
    elif shop == 7:
        out = Out().utf('ร้านค้า').short(len(SHOP_ITEMS))
        for i in SHOP_ITEMS:
            out.short(i).short(i).utf(ITEMS[i]['name']).int(ITEMS[i]['prices'][0]).int(ITEMS[i]['prices'][1])
        client.send(96, out)
    elif shop == DRAW_SHOP:
        item_list(client, 0, DRAW_SHOP, 'สุ่มผู้โชคดี', [], 0, [], [])
    elif shop == 8:
        names = [name for _, name in OPTIONS]
        item_list(client, 1, 8, 'เลือก', [i for i, _ in OPTIONS], 0, names,
                  [n + ' ?' for n in names])


def pay(acc, currency, price):
    """Takes price from money[currency]; False when there is too little."""
    if price <= 0 or acc['money'][currency] < price:
        return False
    acc['money'][currency] -= price
    return True


def result(client, ok, text=''):
    acc = client.account
    if ok:
        client.send(91, Out().byte(0).int(acc['money'][0]).int(acc['money'][2]).utf(text))
    else:
        client.send(91, Out().byte(1).utf(text or NOT_ENOUGH))


@handler(90)
def buy_entry(client, p):
    entry_id, currency, quantity = p.short(), p.byte(), p.byte()
    acc, entry = ensure(client.account), ENTRIES.get(entry_id)
    if entry is None or not pay(acc, 2 if currency == 2 else 0, entry['costs'][1 if currency == 2 else 0] * quantity):
        client.send(90, Out().short(entry_id).int(-1).utf(NOT_ENOUGH))
        return
    acc['bag'].extend([entry['item']] * quantity)
    client.send(90, Out().short(entry_id).int(acc['money'][0]).int(acc['money'][2]))


@handler(91)
def buy_shop_item(client, p):
    item = p.short()
    acc = ensure(client.account)
    ok = item in SHOP_ITEMS and pay(acc, 0, ITEMS[item]['prices'][0])
    if ok:
        acc['bag'].append(item)
    result(client, ok)


@handler(92)
def option(client, p):
    group, option, index = p.byte(), p.byte(), p.byte()
    acc = ensure(client.account)
    acc.setdefault('options', {})[group] = index
    client.send(92, Out().utf(OPTIONS[index][1] if 0 <= index < len(OPTIONS) else ''))


@handler(93)
def buy_listed(client, p):
    shop, currency, index = p.byte(), p.byte(), p.byte()
    acc = ensure(client.account)
    ids = acc['list']
    ok = 0 <= index < len(ids) and pay(acc, 2 if currency == 2 else 0,
                                        ITEMS[ids[index]]['prices'][1 if currency == 2 else 0])
    if ok:
        acc['bag'].append(ids[index])
    result(client, ok)


@handler(97)
def upgrade_bag(client, p):
    acc = ensure(client.account)
    ok = pay(acc, 0, BAG_UPGRADE_PRICE)
    if ok:
        acc['bag_size'] += 5
    result(client, ok)


def draw(client, scene):
    """A draw: the scene of an entry of the lucky draw's list last sent. Its price is taken and a
    prize, drawn by chance among the shop's items, goes into the bag; 91 tells it."""
    acc = client.account
    entries = [i for i in (acc or {}).get('draw', []) if ITEMS[i]['scene'] == scene]
    if not entries:
        return
    acc['draw'] = []
    if not pay(acc, 0, ITEMS[entries[0]]['prices'][0]):
        result(client, False)
        return
    prize = random.choice(shop_items(DRAW_SHOP))
    acc['bag'].append(prize)
    result(client, True, 'คุณได้รับ ' + ITEMS[prize]['name'])


SCENE_HOOKS.append(draw)
