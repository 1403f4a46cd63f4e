/*
 * Runs the game's full-screen canvas and its frame loop. A thread started by startLoop ticks about
 * every 50 ms: it advances the current scene, any dialog or overlay, the scroller, sprites and
 * effects, then repaints them in layers. Key and pointer callbacks only pass key presses on to the
 * dialog, chat line or scene. They also fill static flag arrays (press, release and held, 14 slots
 * each) and pointer fields, which scene code reads on the next tick. Static helpers open the one
 * shared Menu as a modal dialog, format prices, queue scrolling messages and add effects.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.Action;
import unnamed.AvatarSettings;
import unnamed.ChatLine;
import unnamed.RoomList;
import unnamed.CardTableRenderer;
import unnamed.Camera;
import unnamed.CancelAction;
import unnamed.ChoiceAction;
import unnamed.Chat;
import unnamed.DataTable;
import unnamed.Dialog;
import unnamed.Effect;
import unnamed.Effects;
import unnamed.TouchPad;
import unnamed.Font;
import unnamed.FontSpec;
import unnamed.FloatingText;
import unnamed.Game;
import unnamed.GameNetwork;
import unnamed.Hud;
import unnamed.Input;
import unnamed.InputMenu;
import unnamed.Inventory;
import unnamed.Layout;
import unnamed.LoginScreen;
import unnamed.Lobby;
import unnamed.MathUtil;
import unnamed.Menu;
import unnamed.MenuItem;
import unnamed.Network;
import unnamed.NoAction;
import unnamed.Notice;
import unnamed.OkAction;
import unnamed.Point;
import unnamed.Rankings;
import unnamed.ResourceLoader;
import unnamed.RoomMap;
import unnamed.RoomScreen;
import unnamed.Scale;
import unnamed.Scroller;
import unnamed.PopupMenu;
import unnamed.Scene;
import unnamed.ScrollListPanel;
import unnamed.ShopPanel;
import unnamed.ScreenSprite;
import unnamed.Store;
import unnamed.SubScreen;

public final class MainCanvas extends Canvas implements Runnable, CommandListener {
   /**
    * Set near the end of the constructor; other classes reach the canvas through this field.
    */
   public static MainCanvas instance;
   /**
    * run() keeps looping while this stays true.
    */
   private static boolean running;
   /**
    * One-shot press flags indexed by logical key: 2 up, 4 left, 6 right, 8 down, 5 fire, 10 star,
    * 11 pound, 12 left soft key, 13 right soft key. keyPressed and commandAction set them;
    * consumeKeyPress or clearKeyPresses clears them.
    */
   public static boolean[] keyPressFlags = new boolean[14];
   /**
    * Set by keyReleased; in this class only clearReleasedKeys resets them.
    */
   public static boolean[] keyReleaseFlags = new boolean[14];
   /**
    * Held state per slot. On BlackBerry, NX and S3353 devices the direction slots are cleared by
    * time in run(), not by keyReleased.
    */
   public static boolean[] keyDownFlags = new boolean[14];
   /**
    * True from pointerPressed until pointerReleased. The two edge flags below last one updating
    * tick, because run() clears them after the scene has seen them.
    */
   public static boolean pointerDown;
   public static boolean pointerReleased;
   public static boolean pointerPressed;
   public static int pointerX;
   public static int pointerY;
   /**
    * Where the current touch began; dragging changes only pointerX and pointerY.
    */
   public static int pointerDownX;
   public static int pointerDownY;
   /**
    * Counts ticks. Past 10000 it is reset to 0, and that is when the idle check in run() happens.
    */
   public static int frameCounter;
   public static int screenWidth = 0;
   public static int screenHeight;
   /**
    * Half the screen size. The transition bars and spinner are placed from these values.
    */
   public static int centerX;
   public static int centerY;
   /**
    * True when getKeyCode(FIRE) is -20. Keys are then resolved through getGameAction before any
    * raw key code is checked.
    */
   private static boolean hasGameActionKeys;
   public static Scene currentScene;
   public static Menu menuDialog;
   public static PopupMenu overlay;
   public static InputMenu loader;
   /**
    * While non-null, this dialog alone gets key presses and updates, ahead of the overlay and the
    * scene.
    */
   public static Dialog activeDialog;
   public static Vector pendingList;
   /**
    * In tenths of a second: how long a direction key counts as held after its last press, on
    * devices whose direction keys send no release.
    */
   private static int repeatDelay;
   public static DataTable dataTable;
   public static Game game;
   // the town's and the home's names for the map game shows
   public static Game mapView;
   public static Game background;
   // the game room's floor, loaded by RoomScreen.refreshRoom
   public static RoomMap roomMap = new RoomMap();
   // 1 once the home's tile map is ready
   public static int loadState;
   public static Scroller scroller;
   public static TouchPad touchPad;
   public static SubScreen subScreen;
   public static Vector sprites = new Vector();
   /**
    * Last press time per direction in tenths of a second (0 up, 1 left, 2 right, 3 down). It is
    * allocated only for the three device families that need it.
    */
   private static long[] keyTimestamps;
   /**
    * Queue of ticker texts. Only the first is moved and drawn, so the next starts only after the
    * first is removed.
    */
   private static Vector messages = new Vector();
   public static boolean isBlackBerry;
   private static boolean isNxPhone;
   public static boolean isNokiaN7;
   private static boolean isSamsung3353;
   public static boolean isTouchActive;
   public static boolean hasPointerEvents = false;
   /**
    * -1 means no transition. 0 means the screen is fully covered with a spinner and nothing
    * updates. 1 means the bars are opening.
    */
   public static int transitionState = -1;
   private static Command okCommand;
   private static Command backCommand;
   /**
    * On BlackBerry, run() waits on this after repaint() and paint() notifies it, so the loop is
    * paced by real paints.
    */
   private static Object frameLock = new Object();
   public static Font fontTiny;
   public static Font fontSmall;
   public static Font fontMedium;
   public static Font fontLarge;
   public static Font fontBold;
   public static Font fontHuge;
   public static Font fontSymbol;
   public static Layout layout;
   /**
    * Extra pixels below screenHeight that resetClip keeps inside the clip.
    */
   public static int bottomPadding = 0;
   public static boolean started;
   /**
    * Frames left before the vibration is stopped.
    */
   private int vibrateTicks;
   private static boolean threadStarted = false;
   /**
    * Time of the last keyPressed. Pointer events do not update it.
    */
   private long lastInputTime = 0L;
   public static Vector effects = new Vector();
   /**
    * Half the gap between the transition bars, in pixels. animFrame is the spinner frame.
    */
   private int scrollOffset;
   private int animFrame;
   /**
    * One shared "no" option with NoAction, reused by the choice and buy dialogs.
    */
   public static MenuItem defaultOption = new MenuItem("ไม่", new NoAction());
   public static Point[] slots = new Point[3];
   public static int[] slotCounts = new int[3];
   public static int[] slotLevels = new int[3];
   public static Point selectedSlot;

   
   public MainCanvas() {
      // Full-screen mode is set before the size is read, so the stored width and height are those
      // of the full screen.
      setFullScreenMode(true);
      screenWidth = getWidth();
      screenHeight = getHeight();
      // Each FontSpec takes a style index from 0 to 6.
      fontTiny = new FontSpec(0);
      fontSmall = new FontSpec(1);
      fontMedium = new FontSpec(2);
      fontLarge = new FontSpec(3);
      fontBold = new FontSpec(4);
      fontHuge = new FontSpec(5);
      fontSymbol = new FontSpec(6);
      started = true;
      // layout must exist before relayout(), which calls computeLayout and loadAssets on it.
      layout = new CardTableRenderer();
      Scene.lineHeight = 6 + fontTiny.getHeight();
      // relayout() runs here before overlay, menuDialog and loader exist and before instance is
      // set, which is why it checks those for null. Pointer support is known by then.
      hasPointerEvents = this.hasPointerEvents();
      this.relayout();
      centerX = screenWidth / 2;
      centerY = screenHeight / 2;
      instance = this;
      System.gc();
      // Key mode 0 is the default. Mode 1 is used when FIRE maps to -20. BlackBerry switches to 3
      // below, which overrides both.
      Input.setKeyMode(0);
      hasGameActionKeys = this.getKeyCode(8) == -20;
      if (hasGameActionKeys) {
         Input.setKeyMode(1);
      }

      // Device families are found by prefix of the platform name. "BlackBerry" gets a repeat delay
      // of 2, and other "RIM" names get 5.
      String m = System.getProperty("microedition.platform");
      isBlackBerry = m.indexOf("RIM") == 0 || m.indexOf("BlackBerry") == 0;
      isNxPhone = m.indexOf("NX") == 0;
      isNokiaN7 = m.indexOf("NokiaN7") == 0;
      isSamsung3353 = m.indexOf("S3353") == 0;
      if (isBlackBerry) {
         repeatDelay = 5;
         if (m.indexOf("BlackBerry") == 0) {
            repeatDelay = 2;
         }

         Input.setKeyMode(3);
         // BlackBerry gets on-screen commands. commandAction turns the SCREEN command into a
         // left-soft-key press and the BACK command into a right-soft-key press.
         this.setCommandListener(this);
         backCommand = new Command("ปิด", 2, 1);
         okCommand = new Command("ตัวเลือก", 1, 1);
         this.addCommand(okCommand);
         this.addCommand(backCommand);
      }

      if (isNxPhone || isSamsung3353) {
         repeatDelay = 2;
      }

      if (isBlackBerry || isNxPhone || isSamsung3353) {
         keyTimestamps = new long[4];
      }

      // true when none of the number keys is mapped to a game action
      Input.setNumberKeysFree(
         this.getGameAction(48) == 0
            && this.getGameAction(49) == 0
            && this.getGameAction(50) == 0
            && this.getGameAction(51) == 0
            && this.getGameAction(52) == 0
            && this.getGameAction(53) == 0
            && this.getGameAction(54) == 0
            && this.getGameAction(55) == 0
            && this.getGameAction(56) == 0
            && this.getGameAction(57) == 0
      );
      MathUtil.init();
      overlay = new PopupMenu();
      pendingList = new Vector();
      menuDialog = new Menu();
      dataTable = new DataTable();
      loader = new InputMenu();
      game = new Game();
      // All three Game fields refer to the same object.
      mapView = background = game;
      scroller = new Scroller();
      // computeLayout runs again now that the centre values and shared objects exist.
      layout.computeLayout();
   }

   public final void sizeChanged(int w, int h) {
      this.relayout();
   }

   /**
    * Re-reads the screen size and re-lays out every screen object that currently exists; objects
    * whose instance is null are skipped. The constructor calls it, and so does sizeChanged.
    */
   public final void relayout() {
      screenWidth = this.getWidth();
      screenHeight = this.getHeight();
      Scale.padding = 20;
      // A width of 128 gives padding 4; a width of 176 or more keeps 20.
      if (screenWidth < 176) {
         Scale.padding = 4;
      }

      // The touch pad is built only when AvatarSettings.dirty is set and pointer events exist.
      // Otherwise touch mode is switched off and the pad is dropped, so run() and paint() skip it.
      if (AvatarSettings.dirty && hasPointerEvents) {
         touchPad = new TouchPad();
      } else {
         isTouchActive = false;
         touchPad = null;
      }

      centerX = screenWidth / 2;
      // computeLayout sees the new centerX but still the previous centerY; loadAssets sees both.
      layout.computeLayout();
      centerY = screenHeight / 2;
      layout.loadAssets();
      // Any open overlay is hidden on every relayout.
      if (overlay != null) {
         overlay.scrolling = false;
         overlay.visible = false;
      }

      if (LoginScreen.instance != null) {
         LoginScreen.getInstance().layout();
      }

      Camera.getInstance().refresh(Game.world);
      if (ShopPanel.instance != null) {
         ShopPanel.layout();
      }

      if (ScrollListPanel.instance != null) {
         ScrollListPanel.getInstance().updateBounds();
      }

      if (RoomScreen.instance != null) {
         RoomScreen.instance.init();
      }

      if (menuDialog != null) {
         menuDialog.layout();
      }

      if (Hud.instance != null) {
         Hud.getInstance().layout();
      }

      if (Effects.instance != null) {
         Effects.getInstance().layout();
      }

      if (Notice.instance != null) {
         Notice.getInstance().layout();
      }

      if (RoomList.instance != null) {
         RoomList.getInstance().layout();
      }

      if (loader != null) {
         loader.layout();
      }

      if (ChatLine.instance != null) {
         ChatLine.getInstance().layout();
      }

      if (Rankings.instance != null) {
         Rankings.getInstance().layout();
      }

      // The touch images are loaded once from the /main.av pack. Later calls skip this because
      // touchImage is then set. open and close bracket the loads.
      if (hasPointerEvents && Scene.touchImage == null) {
         ResourceLoader.open("/main.av");
         Scene.touchImage = ResourceLoader.loadImage("bpa");
         Scene.chatIcon = ResourceLoader.loadImage("icon_chat");
         ResourceLoader.close();
      }

      if (currentScene != null && currentScene == Lobby.instance) {
         Lobby.getInstance().layout();
      }

      // Scene-specific layouts run only for the scene being shown.
      if (currentScene != null) {
         if (currentScene == AvatarSettings.instance) {
            AvatarSettings.getInstance().layout();
         }

         if (currentScene == Chat.getInstance()) {
            Chat.getInstance().layout();
         }

         if (currentScene == Inventory.instance) {
            Inventory.getInstance().layout();
         }

         if (currentScene == Store.getInstance()) {
            Store.getInstance().layout();
         }
      }
   }

   /**
    * The ticker text starts 10 px past the right edge. run() moves the first queued text 2 px left
    * per tick, and paint() draws it at y 4.
    */
   public static void addMessage(String s) {
      int width = fontTiny.getWidth(s);
      FloatingText ft = new FloatingText(s, -width);
      ft.x = screenWidth + 10;
      messages.addElement(ft);
   }

   /**
    * Does nothing while a connection is already open.
    */
   public static void connectServer() {
      if (!Network.getInstance().isConnected()) {
         // selectedServer counts from 1, and values of 0 or less fall back to the first server.
         // For example, selectedServer 3 picks index 2 of the chosen group's host and port arrays.
         int serverId = Lobby.getInstance().selectedServer - 1;
         if (serverId < 0) {
            serverId = 0;
         }

         String sessionUrl = "socket://" + GameMidlet.serverHosts[Lobby.getInstance().serverGroup][serverId] + ":" + GameMidlet.serverPorts[Lobby.getInstance().serverGroup][serverId];
         // On BlackBerry, transport parameters are added to the URL: the wifi interface when
         // AvatarSettings.paused is set, otherwise device-side carrier settings.
         if (isBlackBerry) {
            if (AvatarSettings.paused) {
               sessionUrl = sessionUrl + ";interface=wifi";
            } else {
               sessionUrl = sessionUrl + ";deviceside=true;apn=carriergateway;TunnelAuthusername=GW@CARRIERGPRS.COM; TunnelAuthPassword=CARRIER";
            }
         }

         // The socket is opened before the game session starts on it.
         Network.getInstance().connect(sessionUrl);
         GameNetwork.getInstance().startSession();
      }
   }

   /**
    * The frame thread is created only once, even if this is called again, but Network.start runs
    * on every call.
    */
   public final void startLoop() {
      if (!threadStarted) {
         new Thread(this).start();
      }

      threadStarted = true;
      Network.getInstance().start();
   }

   public final void run() {
      running = true;

      while (running) {
         try {
            if (this.vibrateTicks > 0) {
               this.vibrateTicks--;
               if (this.vibrateTicks == 0) {
                  // vibrate(0) stops any vibration still running.
                  Display.getDisplay(GameMidlet.instance).vibrate(0);
               }
            }

            long time = System.currentTimeMillis();
            // The idle check runs once every 10001 ticks (about 500 s at 50 ms a tick). If the
            // login screen is showing and no key has been pressed for 20 s, the MIDlet ends.
            if (++frameCounter > 10000) {
               if (System.currentTimeMillis() - this.lastInputTime > 20000L && currentScene == LoginScreen.instance) {
                  ((MIDlet)GameMidlet.instance).notifyDestroyed();
               }

               frameCounter = 0;
            }

            // In state 1 the gap grows 15 px per tick; in state 0 the spinner frame wraps at 8.
            // Once the gap reaches centerY, it resets and the transition ends. With centerY 160
            // this takes 11 ticks (15, 30, … 150, 165).
            if (transitionState != -1) {
               if (transitionState == 1) {
                  this.scrollOffset += 15;
               } else if (this.animFrame >= 8) {
                  this.animFrame = 0;
               }

               if (this.scrollOffset >= centerY) {
                  this.scrollOffset = 0;
                  transitionState = -1;
               }
            }

            // In state 0 nothing updates; only the repaint with the spinner runs.
            if (transitionState != 0) {
               if (touchPad != null) {
                  touchPad.update();
               }

               for (int i = 0; i < sprites.size(); ++i) {
                  ScreenSprite sprite = (ScreenSprite)sprites.elementAt(i);
                  sprite.update();
               }

               if (currentScene != null) {
                  if (ChatLine.active) {
                     ChatLine.getInstance().update();
                  }

                  if (messages.size() > 0) {
                     FloatingText ft = (FloatingText)messages.elementAt(0);
                     ft.x = ft.x - 2;
                     if (ft.x < ft.endX) {
                        messages.removeElementAt(0);
                     }
                  }

                  // tick() runs every frame even under a dialog or overlay. update() runs only
                  // when neither is open and no subScreen is shown.
                  currentScene.tick();
                  if (scroller.enabled) {
                     if (!overlay.visible && activeDialog == null) {
                        // ease the scroll offsets towards their targets in 1/16 steps
                        if (Scroller.offsetX != Scroller.targetX) {
                           // The offset moves a quarter of the remaining gap per tick, and the low
                           // 4 bits carry over. Gap 40 with fraction 0: speed 160, offset +10,
                           // fraction 0. Gap 3: fraction 12 and no move; next tick fraction 24,
                           // offset +1, fraction 8.
                           scroller.speedX = (Scroller.targetX - Scroller.offsetX) << 2;
                           scroller.fractionX += scroller.speedX;
                           Scroller.offsetX += scroller.fractionX >> 4;
                           scroller.fractionX &= 0xf;
                        }

                        if (Scroller.offsetY != Scroller.targetY) {
                           scroller.speedY = (Scroller.targetY - Scroller.offsetY) << 2;
                           scroller.fractionY += scroller.speedY;
                           Scroller.offsetY += scroller.fractionY >> 4;
                           scroller.fractionY &= 0xf;
                        }

                        // snap back inside the scrollable range
                        if (Math.abs(Scroller.targetX - Scroller.offsetX) < 25 && Scroller.offsetX < 0) {
                           Scroller.targetX = 0;
                        }

                        if (Math.abs(Scroller.targetX - Scroller.offsetX) < 10 && Scroller.offsetX > scroller.maxX) {
                           Scroller.targetX = scroller.maxX;
                        }

                        if (Math.abs(Scroller.targetY - Scroller.offsetY) < 15 && Scroller.offsetY < 0) {
                           Scroller.targetY = 0;
                        }

                        if (Math.abs(Scroller.targetY - Scroller.offsetY) < 10 && Scroller.offsetY > scroller.maxY) {
                           Scroller.targetY = scroller.maxY;
                        }
                     }
                  }

                  if (subScreen != null) {
                     subScreen.update();
                  }

                  // Priority is dialog, then overlay, then scene. The overlay reads keys through
                  // handleKeys because keyPressed does not pass keys to it.
                  if (activeDialog != null) {
                     activeDialog.update();
                  } else if (overlay.visible) {
                     overlay.handleKeys();
                     overlay.update();
                  } else {
                     if (subScreen == null) {
                        currentScene.update();
                     }

                     if (scroller.enabled && subScreen == null) {
                        scroller.update();
                     }
                  }
               }

               // Edges are cleared after all consumers ran, so a tap is seen for one tick. This
               // step is skipped in state 0, so a tap during a covered transition stays pending.
               pointerPressed = false;
               pointerReleased = false;

               for (int i = 0; i < effects.size(); ++i) {
                  Effect effect = (Effect)effects.elementAt(i);
                  effect.update();
               }

               // these devices send no key release for the direction keys, so expire them by time
               if (isBlackBerry || isNxPhone || isSamsung3353) {
                  for (int i = 0; i < 4; ++i) {
                     // Slot (i << 1) + 2 maps timestamp i to slots 2, 4, 6 and 8. With repeatDelay
                     // 5, a direction drops once more than half a second has passed since its last
                     // press.
                     if (keyDownFlags[(i << 1) + 2] && System.currentTimeMillis() / 100L - keyTimestamps[i] > (long)repeatDelay) {
                        keyDownFlags[(i << 1) + 2] = false;
                     }
                  }
               }
            }

            // On BlackBerry the loop waits up to 1 s for paint() to notify frameLock. Elsewhere
            // serviceRepaints blocks until the paint is done.
            this.repaint();
            if (isBlackBerry) {
               synchronized (frameLock) {
                  try {
                     frameLock.wait(1000L);
                  } catch (InterruptedException e) {
                     e.printStackTrace();
                  }
               }
            } else {
               this.serviceRepaints();
            }

            // Pacing: a 30 ms tick sleeps 20 ms; a 70 ms tick sleeps only 1 ms.
            long delta = System.currentTimeMillis() - time;

            try {
               if (delta < 50L) {
                  Thread.sleep(50L - delta);
               } else {
                  Thread.sleep(1L);
               }
            } catch (InterruptedException e) {
            }
         } catch (Exception e) {
            // An exception inside a tick is printed and the loop goes on to the next tick.
            e.printStackTrace();
         }
      }
   }

   public final void keyPressed(int keyCode) {
      this.lastInputTime = System.currentTimeMillis();
      int mappedKey = keyCode;
      // With game-action keys, directions and FIRE set flags and return before dispatch, so
      // dialogs and scenes see them only as flags. Other keys have -21 and -22 rewritten to -6 and
      // -7, the soft keys.
      if (hasGameActionKeys) {
         switch (this.getGameAction(keyCode)) {
            case 1:
               keyDownFlags[2] = true;
               keyPressFlags[2] = true;
               return;
            case 2:
               keyDownFlags[4] = true;
               keyPressFlags[4] = true;
               return;
            case 5:
               keyDownFlags[6] = true;
               keyPressFlags[6] = true;
               return;
            case 6:
               keyDownFlags[8] = true;
               keyPressFlags[8] = true;
               return;
            case 8:
               keyDownFlags[5] = true;
               keyPressFlags[5] = true;
               return;
            default:
               if (mappedKey == -21) {
                  mappedKey = -6;
               } else if (mappedKey == -22) {
                  mappedKey = -7;
               }
         }
      } else if (isBlackBerry) {
         // On BlackBerry, -8 acts as fire, and raw codes 1, 2, 5 and 6 act as up, left, right and
         // down, each stamped for expiry in run().
         switch (mappedKey) {
            case -8:
               keyDownFlags[5] = true;
               keyPressFlags[5] = true;
               return;
            case 1:
               keyTimestamps[0] = System.currentTimeMillis() / 100L;
               keyDownFlags[2] = true;
               keyPressFlags[2] = true;
               return;
            case 2:
               keyTimestamps[1] = System.currentTimeMillis() / 100L;
               keyDownFlags[4] = true;
               keyPressFlags[4] = true;
               return;
            case 5:
               keyTimestamps[2] = System.currentTimeMillis() / 100L;
               keyDownFlags[6] = true;
               keyPressFlags[6] = true;
               return;
            case 6:
               keyTimestamps[3] = System.currentTimeMillis() / 100L;
               keyDownFlags[8] = true;
               keyPressFlags[8] = true;
               return;
            default:
         }
      }

      // The raw code goes to the dialog first, otherwise to the active chat line, otherwise to the
      // scene. Nothing is passed while the overlay is visible. currentScene must be set by then.
      if (activeDialog != null) {
         activeDialog.keyPressed(mappedKey);
      } else if (!overlay.visible) {
         if (ChatLine.active) {
            ChatLine.getInstance().keyPressed(mappedKey);
         } else {
            currentScene.keyPressed(mappedKey);
         }
      }

      // Timestamp slots follow run(): 0 up, 1 left, 2 right, 3 down.
      if (isNxPhone || isSamsung3353) {
         switch (mappedKey) {
            case -39:
            case -2:
            case 8:
               keyTimestamps[3] = System.currentTimeMillis() / 100L;
               break;
            case -38:
            case -1:
            case 2:
               keyTimestamps[0] = System.currentTimeMillis() / 100L;
               break;
            case -4:
            case 6:
               keyTimestamps[2] = System.currentTimeMillis() / 100L;
               break;
            case -3:
            case 4:
               keyTimestamps[1] = System.currentTimeMillis() / 100L;
               break;
            default:
               break;
         }
      }

      // Raw codes are folded into logical slots; several codes map to one slot, so -1 and -38 both
      // mean up.
      switch (mappedKey) {
         case -39:
         case -2:
            keyDownFlags[8] = true;
            keyPressFlags[8] = true;
            return;
         case -38:
         case -1:
            keyDownFlags[2] = true;
            keyPressFlags[2] = true;
            return;
         case -22:
         case -7:
            keyDownFlags[13] = true;
            keyPressFlags[13] = true;
            return;
         case -21:
         case -6:
            keyDownFlags[12] = true;
            keyPressFlags[12] = true;
            return;
         case -5:
         case 5:
         case 10:
            keyDownFlags[5] = true;
            keyPressFlags[5] = true;
            return;
         case -4:
            keyDownFlags[6] = true;
            keyPressFlags[6] = true;
            break;
         case -3:
            keyDownFlags[4] = true;
            keyPressFlags[4] = true;
            return;
         case 35:
            keyDownFlags[11] = true;
            keyPressFlags[11] = true;
            return;
         case 42:
            keyDownFlags[10] = true;
            keyPressFlags[10] = true;
            return;
         default:
      }
   }

   /**
    * Takes a slot index, not a raw key code. It returns true only once per press, so only one
    * caller sees a given press.
    */
   public static boolean consumeKeyPress(int keyCode) {
      boolean pressed = keyPressFlags[keyCode];
      if (pressed) {
         keyPressFlags[keyCode] = false;
      }

      return pressed;
   }

   /**
    * Game-action directions and FIRE clear only the held flag and set no release flag.
    */
   public final void keyReleased(int keyCode) {
      if (hasGameActionKeys) {
         switch (this.getGameAction(keyCode)) {
            case 1:
               keyDownFlags[2] = false;
               return;
            case 2:
               keyDownFlags[4] = false;
               return;
            case 5:
               keyDownFlags[6] = false;
               return;
            case 6:
               keyDownFlags[8] = false;
               return;
            case 8:
               keyDownFlags[5] = false;
               return;
            default:
               if (keyCode == -21) {
                  keyCode = -6;
               } else if (keyCode == -22) {
                  keyCode = -7;
               }
         }
      } else if (isBlackBerry && keyCode == 27) {
         keyCode = -7;
      }

      switch (keyCode) {
         case -39:
         case -2:
            // On NX, BlackBerry and S3353 the held flag stays set here and is expired by time in
            // run().
            if (!isNxPhone && !isBlackBerry && !isSamsung3353) {
               keyDownFlags[8] = false;
            }

            keyReleaseFlags[8] = true;
            return;
         case -38:
         case -1:
            if (!isNxPhone && !isBlackBerry && !isSamsung3353) {
               keyDownFlags[2] = false;
            }

            keyReleaseFlags[2] = true;
            return;
         case -22:
         case -7:
            keyDownFlags[13] = false;
            keyReleaseFlags[13] = true;
            return;
         case -21:
         case -6:
            keyDownFlags[12] = false;
            keyReleaseFlags[12] = true;
            return;
         case -5:
         case 10:
            keyDownFlags[5] = false;
            keyReleaseFlags[5] = true;
            return;
         case -4:
            if (!isNxPhone && !isBlackBerry && !isSamsung3353) {
               keyDownFlags[6] = false;
            }

            keyReleaseFlags[6] = true;
            break;
         case -3:
            if (!isNxPhone && !isBlackBerry && !isSamsung3353) {
               keyDownFlags[4] = false;
            }

            keyReleaseFlags[4] = true;
            return;
         case 35:
            keyDownFlags[11] = false;
            keyReleaseFlags[11] = true;
            return;
         case 42:
            keyDownFlags[10] = false;
            keyReleaseFlags[10] = true;
            return;
         default:
            break;
      }
   }

   /**
    * Dragging moves the position only; pointerDown and the start point stay unchanged.
    */
   protected final void pointerDragged(int x, int y) {
      pointerX = x;
      pointerY = y;
   }

   protected final void pointerPressed(int x, int y) {
      pointerPressed = true;
      pointerDown = true;
      pointerDownX = x;
      pointerDownY = y;
      pointerX = x;
      pointerY = y;
   }

   protected final void pointerReleased(int x, int y) {
      pointerDown = false;
      pointerReleased = true;
      pointerX = x;
      pointerY = y;
   }

   /**
    * Clears one-shot presses and the release edge; held keys and pointerDown are kept.
    */
   public static void clearKeyPresses() {
      pointerReleased = false;

      for (int i = 0; i < 14; ++i) {
         keyPressFlags[i] = false;
      }
   }

   /**
    * Clears held keys and all touch state except the press edge.
    */
   public static void clearHeldKeys() {
      pointerReleased = false;
      pointerDown = false;

      for (int i = 0; i < 14; ++i) {
         keyDownFlags[i] = false;
      }
   }

   /**
    * Clears release flags and pointerDown; press flags stay.
    */
   public static void clearReleasedKeys() {
      pointerDown = false;

      for (int i = 0; i < 14; ++i) {
         keyReleaseFlags[i] = false;
      }
   }

   /**
    * Effects are updated on every tick outside state 0 and painted after the camera translation,
    * so their coordinates are world coordinates.
    */
   public static void addEffect(int type, int x, int oX, int modify, int value) {
      effects.addElement(new Effect(x, oX, type, -1, null, -1));
   }

   public static void addImageEffect(int type, int x, int oX, int modify, Image img, int value) {
      effects.addElement(new Effect(x, oX, type, -1, img, value));
   }

   public static void addTextEffect(String value, int x, int oX, int type, int colorInfo, int offset) {
      effects.addElement(new Effect(x, oX, value, -1, colorInfo, offset));
   }

   /**
    * Layers from bottom to top: scene, sprites, chat line, ticker, subScreen, dialog or overlay,
    * effects, transition bars, touch pad.
    */
   protected final void paint(Graphics g) {
      if (transitionState != 0) {
         if (currentScene != null) {
            currentScene.paint(g);
         }

         for (int i = 0; i < sprites.size(); ++i) {
            ScreenSprite sprite = (ScreenSprite)sprites.elementAt(i);
            sprite.paint(g);
         }

         if (ChatLine.active) {
            ChatLine.getInstance().paint(g);
         }

         // Translation and clip are reset so that changes made by the scene do not shift the
         // ticker and later layers.
         resetClip(g);
         if (messages.size() > 0) {
            FloatingText ft = (FloatingText)messages.elementAt(0);
            fontSmall.drawString(g, ft.text, ft.x, 4, 0);
         }

         if (subScreen != null) {
            subScreen.paint(g);
         }

         if (activeDialog != null) {
            activeDialog.paint(g);
         } else if (overlay.visible) {
            overlay.paint(g);
         }

         // Effects are drawn in world coordinates, offset by the camera position.
         g.translate(-Camera.getInstance().x, -Camera.getInstance().y);

         for (int i = 0; i < effects.size(); ++i) {
            Effect effect = (Effect)effects.elementAt(i);
            effect.paint(g);
         }
      }

      // screen transition: two bars closing from the centre, with a spinner while loading
      if (transitionState != -1) {
         // The origin is reset so the bars cover the screen whatever the camera offset is.
         g.translate(-g.getTranslateX(), -g.getTranslateY());
         g.setColor(1);
         // With centerY 160 and gap 30, the top bar covers 0 to 130 and the bottom bar starts at
         // 190 with height 132. A gap of 0 covers everything.
         g.fillRect(0, 0, screenWidth, centerY - this.scrollOffset);
         g.fillRect(0, centerY + this.scrollOffset, screenWidth, centerY - this.scrollOffset + 2);
         // The spinner shows only in the covered state and advances one frame per paint.
         if (transitionState != 1) {
            int count = this.animFrame++;
            Menu.spinner.drawFrame(count, centerX, centerY, 0, 3, g);
         }
      }

      if (touchPad != null) {
         touchPad.paint(g);
      }

      // Wakes run() on BlackBerry so the next tick can start.
      if (isBlackBerry) {
         synchronized (frameLock) {
            frameLock.notify();
         }
      }
   }

   public static void resetClip(Graphics g) {
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      // The clip extends bottomPadding pixels below the screen height.
      g.setClip(0, 0, screenWidth, screenHeight + bottomPadding);
   }

   /**
    * Hides the menu shown over the scene without choosing an entry.
    */
   public static void closeMenu() {
      overlay.close();
   }

   /**
    * Starts the bars-opening transition that run() plays when a new screen comes up.
    */
   public static void onScreenChange() {
      transitionState = 1;
   }

   /**
    * Also clears the waiting state that showMessageDialog sets.
    */
   public static void closeDialog() {
      menuDialog.setWaiting(false);
      activeDialog = null;
   }

   /**
    * Every show…Dialog fills the one shared menuDialog, so opening a dialog replaces whatever it
    * showed before.
    */
   public static void showInfoDialog(String question) {
      menuDialog.setContent(question, new MenuItem("ตกลง", new OkAction()), null);
      activeDialog = menuDialog;
   }

   public static void showMenuDialog(String question, Vector options) {
      // The options list goes to setContent along with an unlabelled ChoiceAction item.
      menuDialog.setContent(question, new MenuItem("", new ChoiceAction()), options);
      activeDialog = menuDialog;
   }

   public static void showChoiceDialog(String question, Action yesAction) {
      Vector options = new Vector();
      options.addElement(new MenuItem("ใช่", yesAction));
      options.addElement(defaultOption);
      showMenuDialog(question, options);
   }

   /**
    * The question with its detail line below, and yes and no buttons; a leave action adds a third.
    */
   public static void showChoiceDialog(String question, String detail, Action yesAction, Action noAction, Action leaveAction) {
      Vector options = new Vector();
      options.addElement(new MenuItem("ใช่", yesAction));
      options.addElement(new MenuItem("ไม่", noAction));
      if (leaveAction != null) {
         options.addElement(new MenuItem("ยกเลิก", leaveAction));
      }

      showMenuDialog(question + "\n" + detail, options);
   }

   public static void showOptionDialog(String question, Action action) {
      Vector options = new Vector();
      options.addElement(new MenuItem("ตกลง", action));
      showMenuDialog(question, options);
   }

   /**
    * Has no button and stays up until closeDialog is called.
    */
   public static void showMessageDialog(String question) {
      menuDialog.setContent(question, null, null);
      menuDialog.setWaiting(true);
      activeDialog = menuDialog;
   }

   public static void showExitDialog(String question) {
      menuDialog.setContent(question, new MenuItem("ยกเลิก", new CancelAction()), null);
      activeDialog = menuDialog;
   }

   public static void showConnectError() {
      showMessageDialog("โปรดรอสักครู่...");
   }

   /**
    * Builds the coin part, then the gold part, joined by " - " when both are positive. 1500 and 20
    * give "1,500" with the coin word, then " - ", then "20" with the gold word. Parts of 0 or less
    * are left out, so both non-positive gives "".
    */
   public static String formatRangeLabel(int range, int averageGold, boolean noWeapon) {
      String gold = "";
      if (range > 0) {
         gold = gold + formatNumber(range) + "เหรียญ";
      }

      if (averageGold > 0) {
         if (range > 0) {
            gold = gold + " - ";
         }

         gold = gold + formatNumber(averageGold) + "โกลด์";
      }

      return gold;
   }

   /**
    * Adds thousands separators from the right. 1234567 gives ",567", then ",234,567", then
    * "1,234,567". Numbers below 1000, negatives included, come back plain.
    */
   public static String formatNumber(int number) {
      String guide = "";
      int groups = number / 1000 + 1;

      for (int i = 0; i < groups; ++i) {
         if (number < 1000) {
            guide = number + guide;
            break;
         }

         int left = number % 1000;
         // Each group is padded to three digits, so 1005 gives "1,005" and 1000 gives "1,000".
         if (left == 0) {
            guide = ",000" + guide;
         } else if (left < 10) {
            guide = ",00" + left + guide;
         } else if (left < 100) {
            guide = ",0" + left + guide;
         } else {
            guide = "," + left + guide;
         }

         number /= 1000;
      }

      return guide;
   }

   /**
    * Commands become soft-key presses only; no held or release flag is set.
    */
   public final void commandAction(Command c, Displayable disp) {
      if (c == okCommand) {
         keyPressFlags[12] = true;
      } else if (c == backCommand) {
         keyPressFlags[13] = true;
      }
   }

   /**
    * Matches only while the pointer is down or on the tick of its release.
    */
   public static boolean isPointerInArea(int x, int y, int w, int h) {
      return !pointerDown && !pointerReleased ? false : isPointerInRect(x, y, w, h);
   }

   public static boolean isPointerInRect(int x, int y, int w, int h) {
      // Edges are inclusive: x 10 with w 20 accepts pointerX from 10 to 30.
      return !(pointerX < x || pointerX > x + w || pointerY < y || pointerY > y + h);
   }

   /**
    * A currency option gets its currency label only when both prices are positive; otherwise it is
    * labelled plain yes. One option gives a confirm question with its price; two options ask which
    * currency, showing both prices. The last option is leaveAction, or the shared no option when
    * leaveAction is null.
    */
   public static void showBuyDialog(int coinPrice, int goldPrice, Action coinAction, Action goldAction, Action leaveAction) {
      String info = "";
      Vector options = new Vector();
      if (coinPrice > 0) {
         options.addElement(new MenuItem(goldPrice > 0 ? "เหรียญ" : "ใช่", coinAction));
         info = " " + coinPrice + "เหรียญ";
      }

      if (goldPrice > 0) {
         options.addElement(new MenuItem(coinPrice > 0 ? "โกลด์" : "ใช่", goldAction));
         info = " " + goldPrice + "โกลด์";
      }

      String question;
      if (options.size() == 1) {
         question = "คุณต้องการซื้อไอเท็มนี้ในราคา " + info + " " + "ไม่" + " ?";
      } else {
         question = "กรุณาระบุประเภทเงินที่ต้องการซื้อ? \n" + coinPrice + "เหรียญ" + " - " + goldPrice + " " + "โกลด์";
      }

      if (leaveAction == null) {
         options.addElement(defaultOption);
      } else {
         options.addElement(new MenuItem("ไม่", leaveAction));
      }

      showMenuDialog(question, options);
   }

   public static boolean hasEnoughItems(int itemId, int amount) {
      // itemId indexes player.currencies; a shortfall shows the info dialog and returns false.
      if (GameMidlet.player.currencies[itemId] < amount) {
         showInfoDialog("เงินไม่เพียงพอ");
         return false;
      } else {
         return true;
      }
   }
}
