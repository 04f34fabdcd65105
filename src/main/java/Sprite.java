// The hero and the ten enemies: a plain record of the values that the game logic in
// GameCanvas sets and that SceneRenderer reads to draw them.
public class Sprite {
    // State code: the hero's action (1-4 move, 5 idle, 12 attack chain, 13 super move,
    // 16-19 sword skills, 21-26 sword lock, 30 dying ...), or an enemy's main state.
    public byte state;
    // An enemy's second code: its move within state 1 or its reaction within state 21.
    public byte action;
    public byte previousState;
    // Enemy type 1-18; 0 marks a free slot.
    public byte type;
    // 1 faces right, 0 faces left.
    public byte facing;

    public int x, y;
    // Top-left corner of the current pose, worked out from x and y each frame.
    public int baseX, baseY;
    // Distance from the enemy to the hero.
    public int dx, dy;

    public int hp, maxHp;
    public int speed;
    public int damage;
    // Chance in percent that an enemy attacks when it can.
    public int attackChance;
    public int lives;

    public int timer;
    public int recoilTicks;
    public int hits;
    public int frame;
    public boolean frameDone;

    // The hero's own values.
    public int targetIndex;
    public int ticksSinceHurt;
    public int mode;
    public int attackStep;
    public int stateTime;
    public boolean specialReady;
    public boolean alive;
    public int weapon;
    public int status;
    // Damage of each attack-chain step.
    public int[] comboDamage = new int[6];
    public int counterDamage;
    public int heavyDamage, heavyDamageAlt;
    public int specialDamage1, specialDamage2, specialDamage3, specialDamage4;
    public int superMoveDamage;

    // The body rectangle last drawn, used as the hit box.
    public int hitX, hitY, width, height;
    // The shadow rectangle last drawn.
    public int shadowX, shadowY, shadowW, shadowH;

    public int hitTimer, stunTimer, freezeTimer, burnTimer, poisonTimer, slowTimer, guardTimer, buffTimer;
    public int deathTimer, respawnTimer;
    public int cooldown;
}
