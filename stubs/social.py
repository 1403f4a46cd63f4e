"""Stand-in server, social module (not the real server): emotions and actions, interactions
(kiss, punch, gifts, trade), gifts of items and friend requests between the clients in one region.
Money is taken from the accounts' balances ('money': main account, farm account, gold), a given
item goes into the receiver's 'bag' (shop.py); friend lists are kept in the accounts as 'friends'
(player ids).

Commands (C = client -> server, S = server -> client):
  62 C  action      value byte (an emotion id, or 100 + an action id)
     S  action      player int, value byte                      to the others in the region
  47 S  queue       player int, count byte, action byte*: an action chosen while the player's
                    last one still plays (ACTION_TIME each, Player's 20 frames) waits its turn:
                    the actions still to come, to the others in the region
  63 S  interaction from int, to int, code int, text utf, value int
                    code -1 refuses with the text (to the asker only)
  64 S  attack seen (no fields), closes the attacker's wait dialog
 -72 S  balances    coin int, gold int: the asker's, after an interaction that cost money
  65 S  gift        from int, to int, item int, text utf, balance int, kind byte (1 main, 2 gold);
                    item -1 refuses with the text (to the giver only)
  66 C  gift        to int, item short, coin price int, gold price int; an item with a plan in
                    the data file changes what the receiver wears: the giver, who has the receiver
                    selected, is first asked its plan (40 plan: item int) and answers with 75;
                    else it is given at once
  75 C  plan answer accepted bool
  45 S  gift applied  player int, item short: the receiver wears the given item with a plan
                    (in place of the worn item of its category)        to the region
  44 S  badge       player int, badge short (an image id): the badge of the gifts a player has
                    received (BADGE_GIFTS)           to the region, and with each arrival
  67 S  friend ask  from int, name utf                          to the asked player
  68 C  friend answer  asker int, accepted bool
  69 S  friend result  ok bool, text utf
  72 C  interaction   to int, code int (0 flowers, 100 trade, 101 kiss, 102 gift); a trade
                    with a trader (town.TRADERS) pays the trader's ware at its data file price
                    (coin, else gold): 63 code 100 and 65 (the ware, the new balance) to the
                    region, or 63 code -1 when the asker can't pay
  73 C  attack        to int
  74 C  friend ask    to int
 -18 C  friend list   (no fields)
     S  friend list   count short, (id int, name utf, home type byte)*
  98 S  message list  count byte, (text utf, icon short, message short)*   sent with each arrival
     C  message       message short, to int (-1: nobody selected): the message's text is said by
                      the sender (32 chat) to that player and the sender, or to the whole region
                      when the id is no player of the region
"""
import time

from server import handler, Out, accounts, clients, others
from shop import ensure, ITEMS, PLANS
import town
from town import ARRIVE_HOOKS

INTERACTION, ATTACK, FRIEND_ASK = 72, 73, 74
# what an interaction costs from the main account (the labels of the gift list)
COSTS = {0: 10000, 102: 2000}
NO_MONEY = 'เงินไม่เพียงพอ'


def by_id(player_id):
    for c in clients:
        if c.account is not None and c.account['id'] == player_id:
            return c
    return None


def to_region(client, command, out, include_self=True):
    for c in others(client):
        c.send(command, out)
    if include_self:
        client.send(command, out)


ACTION_TIME = 1.0   # seconds an action plays before a queued one (20 frames of 50 ms)


@handler(62)
def action(client, p):
    value = p.byte()
    me, now = client.account, time.time()
    queued = [(a, t) for a, t in me.get('actions', []) if t > now]
    start = max(now, me.get('action_start', 0) + ACTION_TIME)
    if value < 100 or start <= now:
        if value >= 100:
            me['actions'], me['action_start'] = [], now
        to_region(client, 62, Out().int(me['id']).byte(value), False)
        return
    me['actions'], me['action_start'] = queued + [(value - 100, start)], start
    out = Out().int(me['id']).byte(len(me['actions']))
    for a, t in me['actions']:
        out.byte(a)
    to_region(client, 47, out, False)


def interact(client, target, code, value):
    me = client.account
    cost = COSTS.get(code, 0)
    if me['money'][0] < cost:
        client.send(63, Out().int(me['id']).int(target).int(-1).utf(NO_MONEY).int(0))
        return
    me['money'][0] -= cost
    # the trade (100) already shows on the asker's screen
    to_region(client, 63, Out().int(me['id']).int(target).int(code).utf('').int(value), code != 100)
    if cost > 0:  # 63 carries no balance: the asker's balances follow (-72, as home.py's)
        client.send(-72, Out().int(me['money'][0]).int(me['money'][2]))


def trade(client, trader):
    me = client.account
    coin, gold = ITEMS[trader['ware']]['prices']
    kind, slot, price = (1, 0, coin) if coin > 0 else (2, 2, gold)
    if me['money'][slot] < price:
        client.send(63, Out().int(me['id']).int(trader['id']).int(-1).utf(NO_MONEY).int(0))
        return
    me['money'][slot] -= price
    to_region(client, 63, Out().int(me['id']).int(trader['id']).int(100).utf('').int(-1))
    to_region(client, 65, Out().int(me['id']).int(trader['id']).int(trader['ware']).utf('')
              .int(me['money'][slot]).byte(kind))


@handler(INTERACTION)
def interaction(client, p):
    target, code = p.int(), p.int()
    trader = town.find_trader(town.region_of(client), target)
    if code == 100 and trader is not None:
        trade(client, trader)
        return
    interact(client, target, code, 0)


@handler(ATTACK)
def attack(client, p):
    target = p.int()
    client.send(64)
    interact(client, target, 101, 1)


def refuse_gift(giver, to, text):
    giver.send(65, Out().int(giver.account['id']).int(to).int(-1).utf(text).int(0).byte(0))


def give(giver, receiver, offer):
    """The offered item goes from the giver's bag (when there) to the receiver's, for its price."""
    me = giver.account
    slot = 0 if offer['kind'] == 1 else 2
    if me['money'][slot] < offer['price']:
        refuse_gift(giver, receiver.account['id'], NO_MONEY)
        return
    me['money'][slot] -= offer['price']
    if offer['item'] in ensure(me)['bag']:
        me['bag'].remove(offer['item'])
    item, to = offer['item'], ensure(receiver.account)
    if item in PLANS:
        same = [i for i in to['worn'] if ITEMS.get(i, {}).get('type') == PLANS[item]]
        if same:
            to['worn'][to['worn'].index(same[0])] = item
        else:
            to['worn'].append(item)
    else:
        to['bag'].append(item)
    to_region(giver, 65, Out().int(me['id']).int(to['id']).int(item).utf('')
              .int(me['money'][slot]).byte(offer['kind']))
    if item in PLANS:
        to_region(giver, 45, Out().int(to['id']).short(item))
    to['gifts'] = to.get('gifts', 0) + 1
    badge = len([n for n in BADGE_GIFTS if to['gifts'] >= n]) - 1
    if badge != to.get('badge', -1):
        to['badge'] = badge
        to_region(giver, 44, Out().int(to['id']).short(badge))


BADGE_GIFTS = (1, 3, 10)   # gifts received for the badges 0, 1, 2 (the rank icons' image ids)


def send_badges(client):
    for c in town.in_region(town.region_of(client)):
        if 'badge' in c.account:
            client.send(44, Out().int(c.account['id']).short(c.account['badge']))
        if c is not client and 'badge' in client.account:
            c.send(44, Out().int(client.account['id']).short(client.account['badge']))


ARRIVE_HOOKS.append(send_badges)


@handler(66)
def gift(client, p):
    target, item, coin, gold = p.int(), p.short(), p.int(), p.int()
    kind, price = (1, coin) if coin > 0 else (2, gold)
    receiver = by_id(target)
    if receiver is None:
        return
    if client.account['money'][0 if kind == 1 else 2] < price:
        refuse_gift(client, target, NO_MONEY)
        return
    offer = {'to': target, 'item': item, 'kind': kind, 'price': price}
    if item not in PLANS:
        give(client, receiver, offer)
        return
    # the giver, with the receiver selected, is asked the item's plan (packet 40), answers with 75
    client.account['offer'] = offer
    client.send(40, Out().int(item))


@handler(75)
def plan_answer(client, p):
    accepted = p.bool()
    offer = client.account.pop('offer', None)
    receiver = by_id(offer['to']) if offer else None
    if receiver is not None and accepted:
        give(client, receiver, offer)


@handler(FRIEND_ASK)
def friend_ask(client, p):
    target = by_id(p.int())
    if target is not None:
        target.send(67, Out().int(client.account['id']).utf(client.account['name']))


@handler(68)
def friend_answer(client, p):
    asker, accepted = by_id(p.int()), p.bool()
    if asker is None:
        return
    me = client.account
    if not accepted:
        asker.send(69, Out().bool(False).utf(me['name'] + ' ปฏิเสธ'))
        return
    for a, b in ((me, asker.account), (asker.account, me)):
        friends = a.setdefault('friends', [])
        if b['id'] not in friends:
            friends.append(b['id'])
    asker.send(69, Out().bool(True).utf(me['name'] + ' ตกลง'))
    client.send(69, Out().bool(True).utf(asker.account['name'] + ' ตกลง'))


@handler(-18)
def friend_list(client, p):
    friends = [a for a in accounts.values() if a['id'] in client.account.get('friends', [])]
    out = Out().short(len(friends))
    for a in friends:
        out.int(a['id']).utf(a['name']).byte(a.get('home', {}).get('type', 0))
    client.send(-18, out)


# the message list of the player menu: text, icon frame
MESSAGES = [('สวัสดี', 2), ('ขอบคุณ', 2), ('ลาก่อน', 2)]


def send_messages(client):
    out = Out().byte(len(MESSAGES))
    for i, (text, icon) in enumerate(MESSAGES):
        out.utf(text).short(icon).short(i)
    client.send(98, out)


ARRIVE_HOOKS.append(send_messages)


@handler(98)
def message(client, p):
    message_id, to = p.short(), p.int()
    if not 0 <= message_id < len(MESSAGES):
        return
    out = Out().int(client.account['id']).utf(MESSAGES[message_id][0])
    target = by_id(to)
    if target is not None and target in others(client):
        target.send(32, out)
        client.send(32, out)
    else:
        to_region(client, 32, out)
