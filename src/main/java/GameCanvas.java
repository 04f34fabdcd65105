import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends FullCanvas implements Runnable {
    public Main midlet;
    public SceneRenderer scene;
public Display display;

public int frameCount2;
    public boolean running;

public int counter, gameState, level;
public Player music;
public Player[] sounds;
public boolean inMenu2;
public boolean isPaused;
public boolean bgmChanged;
public boolean isRunning;
public Image[] images;
public boolean fireHeld;
public boolean jumpHeld;
public boolean isSelected;
public int score2;
public byte direction,phase;
public byte keyState, menuIndex, cursor2;
public boolean isFlipped;
public int score3;
public int timer;
public int bonus;
public int round, world, difficulty, fieldF, cursorX, coins, checkpoint;
public boolean inMenu;
public boolean active;
public int depth;
public int[][] formation = new int[3][3];
public int[] counters = new int[11];
public int score;
public boolean flagP;
public byte bossState;
public int[] stateValues = new int[15];
public int killScore, bonus2, damage;
public int slotX[] = new int[4];
public int slotY[] = new int[4];
public int count, spawnY;
public int[] hpBars = new int[6];
public byte[] kinds = new byte[6];
public int bonusLeft;
public byte kind;
public int[] angles = new int[15];
public byte mapId;
public int posX, posY;
public int spawnStep;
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
public int blinkCounter;
public int anim;
public int anim2;
public boolean doubleSpeed;
public Sprite player;
public Sprite[] enemies = new Sprite[10];
public int[] drawOrder = new int[11];
public boolean[] enemyAlive = new boolean[10];
public int enemyWaveTimer;
public int bulletX;
public int bulletY;
public int bulletCount;
public boolean bulletFired;

public int[] hp = new int[3];

public int[] spawnTimer = new int[3];
public int[] hpStart = new int[3], hpStart2 = new int[3];
public int[] hitCount = new int[3];
public int[] fireDelay = new int[3];
public int[] moveStep = new int[3];
public int[] cooldown = new int[3];
public int[] recoil = new int[3];
public int[] hpMax = new int[3], hpMax2 = new int[3];
public int[] knockback = new int[3];
public int[] fireDelayAlt = new int[3];
public int[] moveStepAlt = new int[3];

public int hudX;
public int cycle;
public int attackCounter;
public int exitFlag;
public int flipCount;
public int hitStreak;
public int[] slotValues = new int[3];
public boolean bossSpawned;
public int introTimer;
public int fadeLevel;
public int fadeDir;
public int animFrame;
public int animType;
public boolean animating;
public int[] dropTypes = new int[4];
public int cursor, comboTimer, lastTick, deltaTime;
public boolean gameOver;
public long randomSeed;

public int[] highScores = new int[8];

public static short[] sinTable = null;
    public static int maxAngle = 360;
public static int debugFlags = 0;
    public static int loadCounter = 0;
    public static boolean debugMode;

    public GameCanvas(Main midlet) {
        this.midlet = midlet;
        display = midlet.display;
        fireHeld = true;
        jumpHeld = false;
        isSelected=false;
        score2 = -1000;
        bgmChanged = false;        
        isRunning = false;
        running = false;
        images=new Image[3];
        initSinTable();
        InputStream in = null;
         try {
             // Logo.dat holds three PNG images back to back
             in = getClass().getResourceAsStream("/image/Logo.dat");
             // The three slices are laid end to end: 0+1696 = 1696, 1696+2113 = 3809, and
             // 3809+2253 = 6062, which is the buffer size. Resizing one image means moving every
             // later offset and this length.
             byte[] b =new byte[6062];
             in.read(b);
             in.close();
             images[0] = Image.createImage(b, 0, 1696);
             images[1] = Image.createImage(b, 1696, 2113);
             images[2] = Image.createImage(b, 3809, 2253);
         }
         catch(Exception e) {
             System.out.println(e);
         }
         finally {
             try {
                 if(in!=null) {
                     in.close();
                 }
             }catch(Exception e){}
         }

        depth = 0;
        fieldF = 120;
        phase = 27;
       // The update thread starts only after every field above has been set.
       new Thread(this).start();
    }

    public final void loadProgress() {
        RecordStore recordstore;
        try {
            // This reads the same "Troy" store that saveProgress writes. When the store has no
            // records, only world and difficulty are set, and every other saved field keeps its
            // current value.
            if ((recordstore = RecordStore.openRecordStore("Troy", true)).getNumRecords() != 0) {
                scene.logMessage("RecordStore read");
                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(recordstore.getRecord(1));
                DataInputStream datainputstream;
                // The fields are read in exactly the order saveProgress writes them. Any exception
                // is swallowed, so fields read before the failure keep their new values.
                isFlipped = (datainputstream = new DataInputStream(bytearrayinputstream)).readBoolean();
                score3 = datainputstream.readInt();
                bonus = datainputstream.readInt();
                world = datainputstream.readInt();
                difficulty = datainputstream.readInt();
                flagP = datainputstream.readBoolean();
                for(int i = 0; i < this.highScores.length; i++)
                this.highScores[i] = datainputstream.readInt();
                recordstore.closeRecordStore();
                    return;
            }
            world = 1;
            difficulty = 1;
            scene.logMessage("RecordStore is null, Loading default Data");
        } catch (Exception e){}
    }

    // Save
    public final void saveProgress() {
        try {
            RecordStore recordstore = RecordStore.openRecordStore("Troy", true);
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream;
            (dataoutputstream = new DataOutputStream(bytearrayoutputstream)).writeBoolean(isFlipped);
            dataoutputstream.writeInt(score3);
            dataoutputstream.writeInt(bonus);
            dataoutputstream.writeInt(world);
            dataoutputstream.writeInt(difficulty);
            dataoutputstream.writeBoolean(flagP);
            for(int i = 0; i < highScores.length; i++)
                dataoutputstream.writeInt(highScores[i]);

            // The first save adds the record that loadProgress reads as record 1. Every later save
            // overwrites that record in place.
            if(recordstore.getNumRecords() == 0)
                recordstore.addRecord(bytearrayoutputstream.toByteArray(), 0, bytearrayoutputstream.size());
            else
                recordstore.setRecord(1, bytearrayoutputstream.toByteArray(), 0, bytearrayoutputstream.size());
                return;
        } catch (Exception e) {
            scene.logMessage("Save Rms Data Error!!");
        }
    }

public final void initSounds()
{
    initBgm();
    loadSfx();
    // The value -1 means no previous track and no effect has been chosen yet.
    counter = -1;
    gameState = 0;
    level = -1;
}

public final void initBgm()
{
    try
    {
        music = Manager.createPlayer(getClass().getResourceAsStream("/sound/bgm0.mid"), "audio/midi");
        music.realize();
        VolumeControl volumecontrol = (VolumeControl)music.getControl("VolumeControl");
        volumecontrol.setLevel(100);
        music.prefetch();
        // Track 0 is the one just loaded, and this keeps gameState in step with it for setBgm's
        // comparison.
        gameState = 0;
    }
    catch(Exception exception)
    {
        exception.printStackTrace();
    }
}

public final void loadSfx()
{
    sounds = new Player[12];
    try
    {
        for(int i = 0; i < sounds.length; i++)
        {
            // This loads /sound/snd0.amr through /sound/snd11.amr, one file for each array slot.
            InputStream inputstream = getClass().getResourceAsStream((new StringBuffer()).append("/sound/snd").append(i).append(".amr").toString());
            sounds[i] = Manager.createPlayer(inputstream, "audio/amr");
            sounds[i].realize();
            VolumeControl volumecontrol = (VolumeControl)sounds[i].getControl("VolumeControl");
            volumecontrol.setLevel(70);
        }

    }
    catch(Exception exception)
    {
        exception.printStackTrace();
    }
}

public final void setBgm(int i)
{
    // This keeps the previous track number so it can be compared with the new one.
    counter = gameState;
    bgmChanged = true;
    gameState = i;
    // Requesting the track that is already current sets isPaused. playBgm then resumes the
    // existing player instead of reloading it.
    if(counter == i)
        isPaused = true;
    else
        isPaused = false;
}

public final void playBgm()
{
    try
    {
        if(!isPaused)
        {
            // 400 is Player.STARTED
            if(music.getState() == 400)
                music.stop();
            music.deallocate();
            // The file name comes from gameState, so track 3 loads /sound/bgm3.mid.
            music = Manager.createPlayer(getClass().getResourceAsStream((new StringBuffer()).append("/sound/bgm").append(gameState).append(".mid").toString()), "audio/midi");
            music.realize();
            VolumeControl volumecontrol = (VolumeControl)music.getControl("VolumeControl");
            volumecontrol.setLevel(70);
            music.prefetch();
            music.start();
        } else
        if(music.getState() != 400)
            music.start();
    }
    catch(Exception exception)
    {
        exception.printStackTrace();
    }
}

public final void stopBgm()
{
    try
    {
        if(music.getState() == 400)
            music.stop();
    }
    catch(Exception exception) { }
}

public final void setSfx(int i)
{
    level = i;
    isRunning = true;
}

public final void playSfx()
{
    // Skip while any sound effect is still playing
    for(int i = 0; i < sounds.length; i++)
        if(sounds[i].getState() == 400)
           return;

    try
    {
        // Music is stopped before an effect starts, so the two never play together.
        if(music.getState() == 400)
            music.stop();
        // level is set by setSfx and must index sounds, so it must be in 0..11.
        sounds[level].start();
    }
    catch(MediaException mediaexception)
    {
        mediaexception.printStackTrace();
    }
}


public final void initGame(Graphics g){
        scene = new SceneRenderer(this);
        scene.initGraphics(g);

        player = new Sprite();
        for(int i = 0; i < enemies.length; i++) {
            enemies[i] = new Sprite();

        }

        round = 1;
        isFlipped = true;
        // Sounds are set up before resetGame and the title phase begin.
        initSounds();
        resetGame();
        initPlayer();

        clearEnemies();
        gameOver = false;
        depth = 0;
        for(int i = 0; i < counters.length; i++)
        {
            counters[i] = 0;
        }
        flagP = true;
        // This runs after scene is created, because loadProgress logs through it. It also runs
        // after round, isFlipped and flagP are set, so saved values override those defaults.
        loadProgress();
        // This drops the logo images once the game is set up.
        images = null;
        inMenu2 = true;
        try {
            scene.bossImage = Image.createImage("/image/title.png");
        } catch (IOException ex) {
        }
        setPhase((byte)28);
    }

            public final boolean canHitEnemy(int i)
        {
            if(enemies[i].action == 22)
                return false;
            if(enemies[i].action == 48)
                return false;
            if(enemies[i].type == 0)
                return false;
            // The enemy must be on the side the player faces
            if(player.action != 19)
                if(enemies[i].dx < 0)
                {
                    if(player.facing != 1)
                        return false;
                } else
                if(enemies[i].dx >= 0 && player.facing != 0)
                    return false;
            // Every attack needs the enemy within 5 vertically. After that, each action and step
            // has its own horizontal reach, and any step not listed returns false.
            if(Math.abs(enemies[i].dy) <= 5)
            {
                if(player.action == 12)
                    switch(player.comboStep)
                    {
                    case 1: // '\001'
                    case 2: // '\002'
                        if(Math.abs(enemies[i].dx) <= 56)
                        {
                            // This returns true even when selectTarget leaves player.target
                            // unchanged.
                            selectTarget(i);
                            return true;
                        }
                        break;

                    case 3: // '\003'
                        if(Math.abs(enemies[i].dx) <= 47)
                        {
                            selectTarget(i);
                            return true;
                        }
                        break;

                    case 4: // '\004'
                        if(Math.abs(enemies[i].dx) <= 48)
                        {
                            selectTarget(i);
                            return true;
                        }
                        break;

                    case 5: // '\005'
                        if(Math.abs(enemies[i].dx) <= 56)
                        {
                            selectTarget(i);
                            return true;
                        }
                        break;
                    }
                else
                if(player.action == 16)
                    switch(attackLevel)
                    {
                    case 3: // '\003'
                        if(Math.abs(enemies[i].dx) <= 49)
                        {
                            selectTarget(i);
                            return true;
                        }
                        break;

                    case 4: // '\004'
                        if(Math.abs(enemies[i].dx) <= 50)
                        {
                            selectTarget(i);
                            return true;
                        }
                        break;
                    }
                else
                if(player.action == 17)
                    switch(attackLevel)
                    {
                    case 3: // '\003'
                    case 4: // '\004'
                    case 5: // '\005'
                    case 6: // '\006'
                        if(Math.abs(enemies[i].dx) <= 60)
                        {
                            selectTarget(i);
                            return true;
                        }
                        break;
                    }
                else
                if(player.action == 18)
                    switch(attackLevel)
                    {
                    case 4: // '\004'
                    case 5: // '\005'
                    case 6: // '\006'
                        if(Math.abs(enemies[i].dx) <= 38)
                        {
                            selectTarget(i);
                            return true;
                        }
                        break;
                    }
                else
                if(player.action == 19)
                    switch(attackLevel)
                    {
                    case 2: // '\002'
                        if(Math.abs(enemies[i].dx) <= 49)
                        {
                            selectTarget(i);
                            return true;
                        }
                        break;

                    case 3: // '\003'
                        if(Math.abs(enemies[i].dx) <= 61)
                        {
                            selectTarget(i);
                            return true;
                        }
                        break;
                    }
                else
                if(Math.abs(enemies[i].dx) <= 30)
                {
                    selectTarget(i);
                    return true;
                }
            }
            return false;
        }

    public final void selectTarget(int i)
    {
        // Types 16 and 17, and enemies with no health left, never become the target. In those
        // cases player.target keeps its previous value.
        if(enemies[i].type == 16)
            return;
        if(enemies[i].type == 17)
            return;
        if(enemies[i].health > 0)
            player.target = i;
    }


    // Linear congruential generator; returns a value in 0..500
    public final int nextRandom() {
        randomSeed = randomSeed * 1103515245L + 12345L;
        // The modulo is taken before Math.abs, so the value passed to abs lies within -500..500
        // and abs can never meet Integer.MIN_VALUE. For example, a seed of 0 becomes 12345, and
        // 12345 / 65536 is 0, so the call returns 0.
        return Math.abs((int)(randomSeed / 65536L) % 0x1f5);
    }

}
