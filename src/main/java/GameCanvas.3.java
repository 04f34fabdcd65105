import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends FullCanvas implements Runnable {
	public Main midlet;
	public SceneRenderer scene;
	public Display display;
	public int tick;
	public Player music;
	public Player[] sounds;
	public boolean isRunning;
	public boolean isPaused;
	public boolean inMenu2;
	public boolean soundOff;
	public Image[] images;
	public byte direction;
	public byte phase;
	public byte cursor2;
	public byte cursor;
	public int timer;
	public int world;
	public int difficulty;
	public boolean active;
	public boolean inMenu;
	public int depth;
	public int bonus2;
	public int[] slotX = new int[4];
	public int[] slotY = new int[4];
	public int count;
	public int enemyTotal;
	public int[] enemyHpBars = new int[6];
	public byte[] enemyTypeIds = new byte[6];
	public int spawnCount;
	public byte kind;
	public byte mapId;
	public int posX;
	public int posY;
	public int frameCount;
	public int moveTimer;
	public int fallSpeed;
	public int camX;
	public int attackLevel;
	public int attackTimer;
	public int guardTime;
	public int comboCount;
	public int enemyCount;
	public int comboHits;
	public int anim;
	public int anim2;
	public int frame;
	public boolean doubleSpeed;
	public Sprite player;
	public Sprite[] enemies = new Sprite[10];
	public int[] hp = new int[3];
	public int[] spawnTimer = new int[3];
	public int[] hpStart = new int[3];
	public int[] hpStart2 = new int[3];
	public int[] hitCount = new int[3];
	public int[] fireDelay = new int[3];
	public int[] moveStep = new int[3];
	public int[] hpAlt = new int[3];
	public int[] spawnTimerAlt = new int[3];
	public int[] hpStartAlt = new int[3];
	public int[] hpStart2Alt = new int[3];
	public int[] hitCountAlt = new int[3];
	public int[] fireDelayAlt = new int[3];
	public int[] moveStepAlt = new int[3];
	public int cycle;
	public int attackCounter;
	public int exitFlag;
	public int blinkCounter;
	public int[] hitStreak = new int[3];
	public boolean animating;
	public int[] dropTypes = new int[4];
	public int comboTimer;

public final void setState(int action){
  if (player.action == 29 && player.hp <= 0) return;
  if (player.action == 30 && player.hp <= 0) return;
  // These guards return before previousAction is written, so a refused request leaves both action
  // fields exactly as they were.
  if (player.action == 31 && depth < 7) return;
  if (player.action == 21 && comboCount < 4) return;

  // 记录上一个动作状态
  player.previousAction = player.action;

  // 设置新的动作状态
  player.action = (byte)action;

  //switch：基于上一个动作的处理
  switch(player.previousAction){
    case 13:
    scene.loadHeroComboImages();
    scene.loadHeroMoveImages();
    break;
    case 15:
    scene.loadHeroComboImages();
    // A request for 6 from 15 is undone, but previousAction now also holds 15, so the earlier
    // value is lost.
    if (action == 6) {player.action = player.previousAction; return;}
    camX=0;
    guardTime=0;
    break;
    case 16:
    case 17:
    case 18:
    case 19:
      // The new action stays set, but the return skips the entry block below, so a 6 or 31 taken
      // from 16-19 resets nothing; combo images are reloaded only if effectFrames[0] is null.
      if (action == 6 || action == 31) {
        if (scene.effectFrames[0] == null) scene.loadHeroComboImages();
        return;
      }
      camX = 0;
      break;
  }

  //switch：开始新动作时的处理
  switch (action) {
    case 5:
    case 30:
    case 31:
      depth = 0;
      fallSpeed = 0;
      attackTimer = 0;
      player.charge = 0;
      camX = 0;
      guardTime = 0;
      player.frame = 0;
      inMenu = false;
      player.mode = 0;
      break;

      case 6:
      // Below 15 energy the action falls back to the previous one, yet the resets below still run,
      // and the sound still plays unless the previous action was 6.
      if(player.energy < 15) player.action = player.previousAction;
      if(player.previousAction != 6){setSfx(3);} // 只有首次进入时才播放音效
      fallSpeed = 0;
      attackTimer=0;
      player.charge = 0;
      camX = 0;
      guardTime = 0;
      player.frame = 0;
      inMenu = false;
      break;

    case 9:
      player.energy=0;
      comboHits = 0;
      camX=0;
      break;

    case 10:
      player.mode = 7;
      // Everything is unloaded before the Swa images are loaded.
      scene.unloadAll();
      scene.loadHeroSwa();
      break;

    case 15:
      scene.loadHeroPower();
      break;
    case 16:
      scene.loadHeroWaterSwing();
      inMenu = false;
      attackLevel = 0;
      break;
    case 17:
      inMenu = false;
      attackLevel = 0;
      break;
    case 18:
      scene.loadHeroFireSword();
      inMenu = false;
      attackLevel = 0;
      break;
    case 19:
      scene.loadHeroTwist();
      inMenu = false;
      attackLevel = 0;
      break;
    case 21:
      if (player.mode == 7) {
        // 目标放到玩家面向的一侧
        int dir = (player.facing == 1) ? 30 : -30;
        enemies[player.target].x = player.x + dir;
        enemies[player.target].y = player.y;
      }
      cycle=0;
      // doubleSpeed makes the unload and reload happen once; it stays set until resetGame clears
      // it.
      if (!doubleSpeed) {
        scene.unloadAll();
        scene.loadHeroSwa();
        doubleSpeed=true;
      }
      break;
    case 22:
      // Only target kinds 10-14 switch to mode 7 and load the defend images; other kinds leave
      // everything as it is.
      switch(enemies[player.target].kind){
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        enemyCount = 0;
        player.mode = 7;
        scene.loadHeroSwaDefend();
        break;
    }
    break;
    case 25:
      // A living target goes to action 20, a defeated one to 48, and action and nextAction are
      // kept equal.
      if (enemies[player.target].hp > 0) {
        enemies[player.target].action = 20;
        enemies[player.target].nextAction = 20;
        cycle = 0;
      } else {
        enemies[player.target].action = 48;
        enemies[player.target].nextAction = 48;
      }
      player.mode = 0;
      break;
    case 26:
      player.mode = 0;
      break;
  }
}

public final void setPhase(byte phase){
      // direction always ends up holding the phase being left; the check only skips a redundant
      // store.
      if(direction != this.phase) direction = this.phase;
      this.phase = phase;
      switch(phase){
        case 11:
          comboTimer = 0;
          break;
        case 13:
        // Sub-state 10 is reset without clearing enemies; any other value also clears them and
        // reloads the stage.
        if(mapId == 10) mapId = 0;else {mapId = 0; clearEnemies();}
        break;
        case 14:
          setBgm(1);
          break;
        case 15:
        exitFlag=0;
        break;
        case 16:
        mapId = 0;
          break;
        case 4:
          saveProgress();
          // cursor2 receives the new phase value, which is always 4 here.
          cursor2 = phase;
          break;
        // Images are freed only when this phase is entered from 4, 23 or 33.
        case 29:
          switch(direction) {
          case 4:
          case 23:
          case 33:
          scene.freeAllImages();
          break;
          }
          break;
        default:
          break;
      }
    }

public final void setSubState(byte substate) {
// setPhase runs first, so direction holds the phase active before 18 and mapId is written after
// the phase change.
setPhase((byte) 18);
mapId = substate;  // 当前子状态
  switch(substate){
  case 2:
    active = false;
    animating = false;

    cursor = (byte) -1;
    break;
  case 1:
    active = false;
    initPlayer();
    resetActors();
    clearEnemies();
    resetTimers();
    break;
  case 4:
    active = false;
    depth = 0;
    setBgm(3);
    saveProgress();
    break;
  case 5:
    setBgm(4);
    depth=0;
    posX = 0;
    posY = 1;
    break;
  case 10:
  break;
  }
}

public final void resetTimers() {
  anim = anim2 = frame = cycle = blinkCounter = 0;
}

public final void resetGame(){
  frameCount = moveTimer = fallSpeed = attackTimer = 0;
  player.charge = 0;
  attackLevel = comboCount = enemyCount = camX = guardTime = 0;
  inMenu = false;
  player.facing = 1;
  doubleSpeed = false;
  player.mode = 0;
  player.target = 0;
  for (int i = 0; i < 3; i++) {
    hp[i]=60;
    spawnTimer[i] = hitCount[i] = 0;
    hpStart[i] = hpStart2[i] = 60;
    fireDelay[i]=8; moveStep[i]=8;
    hpAlt[i] = 60;
    spawnTimerAlt[i] = hitCountAlt[i] = 0;
    hpStartAlt[i] = hpStart2Alt[i] = 60;
    fireDelayAlt[i] = 8;
    // The Alt lanes move in steps of 10 where the main lanes use 8; all other starting values
    // match.
    moveStepAlt[i] = 10;
  }
  // With world and difficulty both reset to 1, loadStats and loadStage use their first rows.
  world = difficulty = 1;
  timer = bonus2 = 0;
  // Slots 0 and 2 share x -35, and slots 1 and 3 share x 275; the first pair sits at y 170 and the
  // second at y 210.
  slotX[0] = -35; slotX[1] = 275;
  slotX[2] = -35; slotX[3] = 275;
  slotY[0] = slotY[1] = 170;
  slotY[2] = slotY[3] = 210;

  resetTimers();
}

//玩家初始化
public final void initPlayer() {
  player.x = 120; player.y = 160;
  player.alive = true;
  player.energy=16;
  player.hitTimer=0;
  player.stunTimer = 0;
  player.freezeTimer = 0;
  player.burnTimer = 0;
  player.poisonTimer = 0;
  player.slowTimer = 0;
  player.guardTimer = 0;
  player.buffTimer=0;
  loadStats();
  // Phase 16 overrides whatever loadStats chose with the same row as world 5 at difficulty 2-4;
  // setStats then refills hp because phase is 16.
  if(phase == 16) setStats(500, 20, 25, 30, 35, 70, 130, 90, 50, 50, 60, 60, 50, 400);
  // This request can be refused by the guards in setState, for example while action is 31 and
  // depth is below 7, so the position and stats above are set but the action may not become 5.
  setState(5);
}

//清除敌方
public final void clearEnemies() {
  for (int i=0; i<10; i++) {
    enemies[i].hitTimer = 0;
    enemies[i].stunTimer = 0;
    enemies[i].freezeTimer = 0;
    enemies[i].burnTimer = 0;
    enemies[i].poisonTimer = 0;
    enemies[i].slowTimer = 0;
    enemies[i].guardTimer = 0;
    enemies[i].buffTimer = 0;
    enemies[i].hitCount = 0;
    enemies[i].deathTimer = 0;
    enemies[i].respawnTimer = 0;
    enemies[i].kind = 0;
  }
  for (int i=0; i<3; i++) {
    dropTypes[i] = 0;
    hitStreak[i] = 0;
  }
  attackCounter=0;
  // In phase 16 the stage tables are skipped, so enemyTypeIds, enemyHpBars and enemyTotal keep
  // their previous values.
  if (phase != 16) {
     loadStage();
  }
}

/**
 * The hp argument goes to stats[1]; the hp the player actually has comes from hpMax.
 */
public final void setStats(int hpMax, int speed, int hp, int attack, int defense, int extAtt, int wMaxSpeed, int wAccel, int waterMax, int skillCD, int skillMax, int skillCurr, int dropPause, int rangeDmg) {
  player.stats[0] = speed;
  player.stats[1] = hp;
  player.stats[2] = attack;
  player.stats[3] = defense;
  player.stats[4] = extAtt;
  player.wMaxSpeed = wMaxSpeed;
  player.wAccel = wAccel;
  player.waterMax = waterMax;
  player.skillCD = skillCD;
  player.skillMax = skillMax;
  player.skillCurr = skillCurr;
  player.dropPause = dropPause;
  player.rangeDmg = rangeDmg;
  // 只在这些情况下回满血
  if (cursor == 10) {
    player.hp = hpMax;
  }
  if (difficulty == 1) {
    player.hp  = hpMax;
  }
  if(phase == 16) player.hp = hpMax;
  player.maxHp = hpMax; // HP上限
}

public final void loadStage() {
  // Only slots 0-4 are cleared; stages with fewer than five types leave zeros there, so they add
  // nothing to enemyTotal.
  for (int i = 0; i < 5; i++) {
    enemyTypeIds[i] = 0;
    enemyHpBars[i] = 0;
  }
  enemyTotal = 0;
  switch (world) {
    case 1:
    kind = 10;
    spawnCount = 1;
    // Difficulties 1-3 overwrite this; any other difficulty keeps count equal to difficulty, with
    // no types set.
    count = difficulty;
    switch(difficulty){
      case 1:
      count = 5;
      enemyTypeIds[0] = 2;
      enemyHpBars[0] = 2;
      enemyTypeIds[1] = 8;
      enemyHpBars[1] = 2;
      enemyTypeIds[2] = 5;
      enemyHpBars[2] = 2;
      enemyTypeIds[3] = 9;
      enemyHpBars[3] = 2;
      enemyTypeIds[4] = 3;
      enemyHpBars[4] = 2;
      break;
      case 2:
      count = 5;
      enemyTypeIds[0] = 4;
      enemyHpBars[0] = 3;
      enemyTypeIds[1] = 2;
      enemyHpBars[1] = 3;
      enemyTypeIds[2] = 3;
      enemyHpBars[2] = 2;
      enemyTypeIds[3] = 8;
      enemyHpBars[3] = 3;
      enemyTypeIds[4] = 3;
      enemyHpBars[4] = 2;
      break;
      case 3:
      count = 5;
      enemyTypeIds[0] = 2;
      enemyHpBars[0] = 2;
      enemyTypeIds[1] = 8;
      enemyHpBars[1] = 3;
      enemyTypeIds[2] = 5;
      enemyHpBars[2] = 3;
      enemyTypeIds[3] = 9;
      enemyHpBars[3] = 3;
      enemyTypeIds[4] = 3;
      enemyHpBars[4] = 3;
      break;
    }
    break;
    
    case 2:
    kind = 11;
    spawnCount = 1;
    switch(difficulty){
      case 1: 
      count = 3;
      enemyTypeIds[0] = 2;
      enemyHpBars[0] = 9;
      enemyTypeIds[1] = 3;
      enemyHpBars[1] = 8;
      enemyTypeIds[2] = 4;
      enemyHpBars[2] = 3;
      break;
      case 2: 
      count = 4;
      enemyTypeIds[0] = 2;
      enemyHpBars[0] = 6;
      enemyTypeIds[1] = 3;
      enemyHpBars[1] = 8;
      enemyTypeIds[2] = 5;
      enemyHpBars[2] = 2;
      enemyTypeIds[3] = 4;
      enemyHpBars[3] = 9;
      break;
      case 3: 
      count = 4;
      enemyTypeIds[0] = 2;
      enemyHpBars[0] = 5;
      enemyTypeIds[1] = 3;
      enemyHpBars[1] = 7;
      enemyTypeIds[2] = 5;
      enemyHpBars[2] = 8;
      enemyTypeIds[3] = 4;
      enemyHpBars[3] = 5;
      break;
    }
    break;

    case 3:
    kind = 12;
    spawnCount = 1;
    switch(difficulty){
      case 1:
      count = 4;
      enemyTypeIds[0] = 2;
      enemyHpBars[0] = 5;
      enemyTypeIds[1] = 3;
      enemyHpBars[1] = 5;
      enemyTypeIds[2] = 5;
      enemyHpBars[2] = 10;
      enemyTypeIds[3] = 4;
      enemyHpBars[3] = 10;
      break;
      case 2:
      enemyTypeIds[0] = 2;
      enemyHpBars[0] = 2;
      enemyTypeIds[1] = 3;
      enemyHpBars[1] = 3;
      enemyTypeIds[2] = 5;
      enemyHpBars[2] = 10;
      enemyTypeIds[3] = 4;
      enemyHpBars[3] = 10;
      count = 4;
      break;
      case 3:
      enemyTypeIds[0] = 3;
      enemyHpBars[0] = 4;
      enemyTypeIds[1] = 4;
      enemyHpBars[1] = 10;
      enemyTypeIds[2] = 5;
      enemyHpBars[2] = 6;
      enemyTypeIds[3] = 7;
      enemyHpBars[3] = 10;
      enemyTypeIds[4] = 6;
      enemyHpBars[4] = 15;
      enemyTypeIds[5] = 8;
      enemyHpBars[5] = 15;
      count = 6;
      break;
    }
    break;

    case 4:
    kind = 13;
    spawnCount = 1;
    switch(difficulty){
      case 1:
      count = 6;
      enemyTypeIds[0] = 2;
      enemyHpBars[0] = 3;
      enemyTypeIds[1] = 3;
      enemyHpBars[1] = 5;
      enemyTypeIds[2] = 4;
      enemyHpBars[2] = 5;
      enemyTypeIds[3] = 5;
      enemyHpBars[3] = 5;
      enemyTypeIds[4] = 8;
      enemyHpBars[4] = 7;
      enemyTypeIds[5] = 6;
      enemyHpBars[5] = 10;
      break;
      case 2:
      enemyTypeIds[0] = 3;
      enemyHpBars[0] = 10;
      enemyTypeIds[1] = 4;
      enemyHpBars[1] = 5;
      enemyTypeIds[2] = 5;
      enemyHpBars[2] = 5;
      enemyTypeIds[3] = 8;
      enemyHpBars[3] = 10;
      enemyTypeIds[4] = 6;
      enemyHpBars[4] = 20;
      count = 5;
      break;
      case 3:
      count = 6;
      enemyTypeIds[0] = 2;
      enemyHpBars[0] = 3;
      enemyTypeIds[1] = 3;
      enemyHpBars[1] = 5;
      enemyTypeIds[2] = 5;
      enemyHpBars[2] = 2;
      enemyTypeIds[3] = 4;
      enemyHpBars[3] = 5;
      enemyTypeIds[4] = 8;
      enemyHpBars[4] = 10;
      enemyTypeIds[5] = 9;
      enemyHpBars[5] = 10;
      break;
    }
    break;

    case 5:
    kind = 10;
    spawnCount = 5;
    switch(difficulty){
      case 1: 
      count = 6;
      enemyTypeIds[0] = 2;
      enemyHpBars[0] = 3;
      enemyTypeIds[1] = 5;
      enemyHpBars[1] = 5;
      enemyTypeIds[2] = 3;
      enemyHpBars[2] = 2;
      enemyTypeIds[3] = 4;
      enemyHpBars[3] = 5;
      enemyTypeIds[4] = 8;
      enemyHpBars[4] = 5;
      enemyTypeIds[5] = 9;
      enemyHpBars[5] = 10;
      break;
      case 2:
      count = 6;
      enemyTypeIds[0] = 2;
      enemyHpBars[0] = 3;
      enemyTypeIds[1] = 5;
      enemyHpBars[1] = 2;
      enemyTypeIds[2] = 3;
      enemyHpBars[2] = 5;
      enemyTypeIds[3] = 4;
      enemyHpBars[3] = 5;
      enemyTypeIds[4] = 8;
      enemyHpBars[4] = 10;
      enemyTypeIds[5] = 9;
      enemyHpBars[5] = 10;
      break;
      case 3:
      count = 3;
      enemyTypeIds[0] = 3;
      enemyHpBars[0] = 1;
      enemyTypeIds[1] = 8;
      enemyHpBars[1] = 1;
      enemyTypeIds[2] = 9;
      enemyHpBars[2] = 1;
      break;
    }
    break;
  }
    // Only slots 0-4 are summed, so enemyTotal for world 2 at difficulty 2 is 6+8+2+9 = 25, and
    // the sixth slot is never counted.
    for (int i = 0; i < 5; i++) {
      enemyTotal += enemyHpBars[i];
    }
}

public final void loadStats(){
  // Difficulties 3 and 4 share a row in every world; a world outside 1-5 makes no setStats call
  // and leaves all stats unchanged.
  switch(world){
    case 1:
    switch(difficulty){
      case 1:
      setStats(100, 5, 8, 10, 13, 15, 40, 20, 10, 12, 15, 15, 10, 100);
      break;
      case 2:
      setStats(100, 6, 9, 12, 14, 18, 45, 24, 12, 14, 17, 17, 12, 100);
      break;
      case 3:
      case 4:
      setStats(100, 7, 10, 14, 15, 22, 50, 28, 14, 16, 18, 18, 13, 100);
      break;
    }
    break;

    case 2:
    switch(difficulty){
      case 1:
      setStats(200, 8, 12, 15, 16, 25, 55, 30, 15, 18, 20, 20, 15, 150);
      break;
      case 2:
      setStats(200, 8, 12, 15, 17, 27, 58, 34, 16, 20, 22, 22, 17, 150);
      break;
      case 3:
      case 4:
      setStats(200, 9, 13, 16, 19, 29, 62, 38, 18, 21, 23, 23, 19, 150);
      break;
    }
    break;
    case 3:
    switch(difficulty){
      case 1:
      setStats(300, 9, 13, 17, 20, 30, 65, 40, 20, 23, 25, 25, 20, 200);
      break;
      case 2:
      setStats(300, 9, 13, 18, 22, 33, 70, 44, 22, 25, 27, 27, 22, 200);
      break;
      case 3:
      case 4:
      setStats(300, 10, 14, 19, 23, 37, 75, 48, 23, 26, 28, 28, 23, 200);
      break;
    }
    break;
    case 4:
    switch(difficulty){
      case 1:
      setStats(400, 10, 14, 20, 25, 40, 80, 50, 25, 28, 30, 30, 25, 250);
      break;
      case 2:
      setStats(400, 12, 17, 22, 27, 45, 95, 60, 30, 33, 35, 35, 30, 250);
      break;
      case 3:
      case 4:
      setStats(400, 14, 19, 24, 28, 50, 110, 70, 35, 38, 40, 40, 35, 250);
      break;
    }
    break;
    case 5:
    switch(difficulty){
      case 1:
      setStats(500, 15, 22, 25, 30, 60, 120, 80, 40, 43, 50, 50, 40, 400);
      break;
      case 2:
      case 3:
      case 4:
      setStats(500, 20, 25, 30, 35, 70, 130, 90, 50, 50, 60, 60, 50, 400);
      break;
    }
    break;
    default:
    break;
  }
}

}
