"""Stand-in server, login module (not the real server): registered players and the session start.

Commands (client -> server, answered with the same number):
  1 login     name utf, password utf
  2 register  name utf, password utf
Answer: code byte; 0 = logged in, then id int, name utf, three balances int (main account,
farm account, gold); any other code is followed by the message utf
(1 unknown name, 2 wrong password, 3 name taken).
"""
from server import handler, Out, accounts

START_MONEY = [50000, 1000, 10]


def new_account(name, password):
    account = {'name': name, 'password': password, 'id': len(accounts) + 1,
               'money': list(START_MONEY)}
    accounts[name] = account
    return account


def answer(client, command, account):
    client.account = account
    out = Out().byte(0).int(account['id']).utf(account['name'])
    for value in account['money']:
        out.int(value)
    client.send(command, out)


def refuse(client, command, code, text):
    client.send(command, Out().byte(code).utf(text))


@handler(1)
def login(client, p):
    name, password = p.utf(), p.utf()
    account = accounts.get(name)
    if account is None:
        refuse(client, 1, 1, 'ไม่พบชื่อผู้ใช้นี้')
    elif account['password'] != password:
        refuse(client, 1, 2, 'รหัสผ่านไม่ถูกต้อง')
    else:
        answer(client, 1, account)


@handler(2)
def register(client, p):
    name, password = p.utf(), p.utf()
    if name in accounts:
        refuse(client, 2, 3, 'ชื่อนี้มีผู้ใช้แล้ว')
    else:
        answer(client, 2, new_account(name, password))



SCENE_HOOKS = []   # functions(client, scene) run after a scene's answer (the shop module's draw)


@handler(3)
def scene(client, p):
    """Scene change: answered with the scene, which the client enters (anything else: the town)."""
    entered = p.byte()
    client.send(3, Out().byte(entered))
    for fn in SCENE_HOOKS:
        fn(client, entered)


@handler(4)
def choice(client, p):
    """The slot choice made in scene 3 (0, 1 or 5): the player goes back to the town."""
    p.byte()
    client.send(3, Out().byte(9))
