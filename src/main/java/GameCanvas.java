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
import javax.microedition.lcdui.Font;

public final class GameCanvas extends FullCanvas implements Runnable {
    public Main midlet;
    public SceneRenderer scene;
public Display display;

public int loopCount;
    public boolean moveListShown;

public int previousBgm, bgmTrack, sfxIndex;
public Player music;
public Player[] sounds;
public boolean askSound;
public boolean resumeBgm;
public boolean bgmChanged;
public boolean sfxPending;
public Image[] logoImages;
public boolean loopRunning;
public boolean keyPending;
public boolean showLoading;
public int pendingKey;
public byte previousPhase,phase;
public byte resumeState, menuIndex, startChoice;
public boolean soundOn;
public int score3;
public int levelScore;
public int totalScore;
public int maxActiveTypes, world, stageNumber, frameDelay, pauseCursor, heldKey, pressedKey;
public boolean chainLocked;
public boolean keyHeld;
public int screenTick;
public int[][] knockbackArc = new int[3][3];
public int[] keyHistory = new int[11];
public int flashToggle;
public boolean survivalLocked;
public byte survivalWaveState;
public int[] survivalTypeKills = new int[15];
public int survivalKills, survivalScore, survivalWorld;
public int spawnX[] = new int[4];
public int spawnY[] = new int[4];
public int waveEntryCount, enemyTotal;
public int[] waveRemaining = new int[6];
public byte[] enemyTypeIds = new byte[6];
public int bossesLeft;
public byte bossType;
public int[] activeTypeFlags = new int[15];
public byte subState;
public int scrollOffset, fadeStartTick;
public int scrollLength;
public int frameCount;
public int moveTimer;
public int chainTick;
public int charge;
public int skillTick;
public int attackPose;
public int powerStrikeTick;
public int lockHoldTick;
public int lockStrikeTick;
public int hurtTick;
public int blinkCounter;
public int enemyTick;
public int enemyLiftY;
public boolean swordLockStarted;
public Sprite player;
public Sprite[] enemies = new Sprite[10];
public int[] drawOrder = new int[11];
public boolean[] enemyInRange = new boolean[10];
public int dirtyY;
public int dirtyW;
public int dirtyH;
public int dirtyX;
public boolean dirtyPending;

public int[] fireX = new int[3];

public int[] fireY = new int[3];
public int[] fireLandX = new int[3], fireLandY = new int[3];
public int[] fireImpactTick = new int[3];
public int[] fireDelay = new int[3];
public int[] fireFallStep = new int[3];
public int[] arrowX = new int[3];
public int[] arrowY = new int[3];
public int[] arrowLandX = new int[3], arrowLandY = new int[3];
public int[] arrowImpactTick = new int[3];
public int[] fireDelayAlt = new int[3];
public int[] arrowFallStep = new int[3];

public int bowArrowX;
public int lockTicks;
public int parryTiming;
public int tutorialStep;
public int flipCount;
public int decisionTick;
public int[] aimTicks = new int[3];
public boolean bossSpawned;
public int targetX;
public int targetY;
public int shotStepY;
public int piecesStep;
public int pieceSetId;
public boolean piecesActive;
public int[] dropTypes = new int[4];
public int helpIndex, page, lastPage, pickupNotice;
public boolean showingControls;
public long randomSeed;

public int[] highScores = new int[8];

public static short[] sinTable = null;
    public static int tableSize = 360;
public static int halfSize = 0;
    public static int quarterSize = 0;
    public static boolean tableReady;

    public GameCanvas(Main midlet) {
        this.midlet = midlet;
        display = midlet.display;
        loopRunning = true;
        keyPending = false;
        showLoading=false;
        pendingKey = -1000;
        bgmChanged = false;        
        sfxPending = false;
        moveListShown = false;
        logoImages=new Image[3];
        initSinTable();
        InputStream in = null;
         try {
             // Logo.dat holds three PNG images back to back
             in = getClass().getResourceAsStream("/image/Logo.dat");
             // The three slices are laid end to end: 0+1696 = 1696, 1696+2113 = 3809, and
             // 3809+2253 = 6062, which is the buffer size. Resizing one image means moving every
             // later offset and this length.
             byte[] logoData =new byte[6062];
             new DataInputStream(in).readFully(logoData);
             in.close();
             logoImages[0] = Image.createImage(logoData, 0, 1696);
             logoImages[1] = Image.createImage(logoData, 1696, 2113);
             logoImages[2] = Image.createImage(logoData, 3809, 2253);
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

        screenTick = 0;
        frameDelay = 120;
        phase = 27;
       // The update thread starts only after every field above has been set.
       new Thread(this).start();
    }

    public final void loadProgress() {
        RecordStore store = null;
        try {
            // This reads the same "Troy" store that saveProgress writes. When the store has no
            // records, only world and stageNumber are set, and every other saved field keeps its
            // current value.
            store = RecordStore.openRecordStore("Troy", true);
            if (store.getNumRecords() != 0) {
                scene.log("RecordStore read");
                ByteArrayInputStream bytes = new ByteArrayInputStream(store.getRecord(1));
                DataInputStream in = new DataInputStream(bytes);
                // The fields are read in exactly the order saveProgress writes them. Any exception
                // is swallowed, so fields read before the failure keep their new values.
                soundOn = in.readBoolean();
                score3 = in.readInt();
                totalScore = in.readInt();
                world = in.readInt();
                stageNumber = in.readInt();
                survivalLocked = in.readBoolean();
                for(int i = 0; i < this.highScores.length; i++)
                    this.highScores[i] = in.readInt();
                return;
            }
            world = 1;
            stageNumber = 1;
            scene.log("RecordStore is null, Loading default Data");
        } catch (Exception e){}
        finally {
            try {
                if (store != null) store.closeRecordStore();
            } catch (Exception e) {}
        }
    }

    public final void saveProgress() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("Troy", true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(soundOn);
            out.writeInt(score3);
            out.writeInt(totalScore);
            out.writeInt(world);
            out.writeInt(stageNumber);
            out.writeBoolean(survivalLocked);
            for(int i = 0; i < highScores.length; i++)
                out.writeInt(highScores[i]);

            // The first save adds the record that loadProgress reads as record 1. Every later save
            // overwrites that record in place.
            if(store.getNumRecords() == 0)
                store.addRecord(bytes.toByteArray(), 0, bytes.size());
            else
                store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
        } catch (Exception e) {
            scene.log("Save Rms Data Error!!");
        }
        finally {
            try {
                if (store != null) store.closeRecordStore();
            } catch (Exception e) {}
        }
    }

public final void initSounds()
{
    initBgm();
    loadSfx();
    // The value -1 means no previous track and no effect has been chosen yet.
    previousBgm = -1;
    bgmTrack = 0;
    sfxIndex = -1;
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
        // Track 0 is the one just loaded, and this keeps bgmTrack in step with it for setBgm's
        // comparison.
        bgmTrack = 0;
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

public final void setBgm(int track)
{
    // This keeps the previous track number so it can be compared with the new one.
    previousBgm = bgmTrack;
    bgmChanged = true;
    bgmTrack = track;
    // Requesting the track that is already current sets resumeBgm. playBgm then resumes the
    // existing player instead of reloading it.
    if(previousBgm == track)
        resumeBgm = true;
    else
        resumeBgm = false;
}

public final void playBgm()
{
    try
    {
        if(!resumeBgm)
        {
            if(music.getState() == Player.STARTED)
                music.stop();
            music.close();
            // The file name comes from bgmTrack, so track 3 loads /sound/bgm3.mid.
            music = Manager.createPlayer(getClass().getResourceAsStream((new StringBuffer()).append("/sound/bgm").append(bgmTrack).append(".mid").toString()), "audio/midi");
            music.realize();
            VolumeControl volumecontrol = (VolumeControl)music.getControl("VolumeControl");
            volumecontrol.setLevel(70);
            music.prefetch();
            music.start();
        } else
        if(music.getState() != Player.STARTED)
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
        if(music.getState() == Player.STARTED)
            music.stop();
    }
    catch(Exception exception) { }
}

public final void setSfx(int soundIndex)
{
    sfxIndex = soundIndex;
    sfxPending = true;
}

public final void playSfx()
{
    // Skip while any sound effect is still playing
    for(int i = 0; i < sounds.length; i++)
        if(sounds[i].getState() == Player.STARTED)
           return;

    try
    {
        // Music is stopped before an effect starts, so the two never play together.
        if(music.getState() == Player.STARTED)
            music.stop();
        // sfxIndex is set by setSfx and must index sounds, so it must be in 0..11.
        sounds[sfxIndex].start();
    }
    catch(MediaException mediaexception)
    {
        mediaexception.printStackTrace();
    }
}


public final void initGame(Graphics g){
        scene = new SceneRenderer(this);
        scene.setGraphics(g);

        player = new Sprite();
        for(int i = 0; i < enemies.length; i++) {
            enemies[i] = new Sprite();

        }

        maxActiveTypes = 1;
        soundOn = true;
        // Sounds are set up before resetGame and the title phase begin.
        initSounds();
        resetGame();
        initPlayer();

        clearEnemies();
        showingControls = false;
        screenTick = 0;
        for(int i = 0; i < keyHistory.length; i++)
        {
            keyHistory[i] = 0;
        }
        survivalLocked = true;
        // This runs after scene is created, because loadProgress logs through it. It also runs
        // after maxActiveTypes, soundOn and survivalLocked are set, so saved values override those defaults.
        loadProgress();
        // This drops the logo images once the game is set up.
        logoImages = null;
        askSound = true;
        try {
            scene.titleImage = Image.createImage("/image/title.png");
        } catch (IOException ex) {
        }
        setPhase((byte)28);
    }

            public final boolean canHitEnemy(int enemyIdx)
        {
            if(enemies[enemyIdx].state == 22)
                return false;
            if(enemies[enemyIdx].state == 48)
                return false;
            if(enemies[enemyIdx].type == 0)
                return false;
            // The enemy must be on the side the player faces
            if(player.state != 19)
                if(enemies[enemyIdx].dx < 0)
                {
                    if(player.facing != 1)
                        return false;
                } else
                if(enemies[enemyIdx].dx >= 0 && player.facing != 0)
                    return false;
            // Every attack needs the enemy within 5 vertically. After that, each action and step
            // has its own horizontal reach, and any step not listed returns false.
            if(Math.abs(enemies[enemyIdx].dy) <= 5)
            {
                if(player.state == 12)
                    switch(player.attackStep)
                    {
                    case 1: // '\001'
                    case 2: // '\002'
                        if(Math.abs(enemies[enemyIdx].dx) <= 56)
                        {
                            // This returns true even when selectTarget leaves player.target
                            // unchanged.
                            selectTarget(enemyIdx);
                            return true;
                        }
                        break;

                    case 3: // '\003'
                        if(Math.abs(enemies[enemyIdx].dx) <= 47)
                        {
                            selectTarget(enemyIdx);
                            return true;
                        }
                        break;

                    case 4: // '\004'
                        if(Math.abs(enemies[enemyIdx].dx) <= 48)
                        {
                            selectTarget(enemyIdx);
                            return true;
                        }
                        break;

                    case 5: // '\005'
                        if(Math.abs(enemies[enemyIdx].dx) <= 56)
                        {
                            selectTarget(enemyIdx);
                            return true;
                        }
                        break;
                    }
                else
                if(player.state == 16)
                    switch(skillTick)
                    {
                    case 3: // '\003'
                        if(Math.abs(enemies[enemyIdx].dx) <= 49)
                        {
                            selectTarget(enemyIdx);
                            return true;
                        }
                        break;

                    case 4: // '\004'
                        if(Math.abs(enemies[enemyIdx].dx) <= 50)
                        {
                            selectTarget(enemyIdx);
                            return true;
                        }
                        break;
                    }
                else
                if(player.state == 17)
                    switch(skillTick)
                    {
                    case 3: // '\003'
                    case 4: // '\004'
                    case 5: // '\005'
                    case 6: // '\006'
                        if(Math.abs(enemies[enemyIdx].dx) <= 60)
                        {
                            selectTarget(enemyIdx);
                            return true;
                        }
                        break;
                    }
                else
                if(player.state == 18)
                    switch(skillTick)
                    {
                    case 4: // '\004'
                    case 5: // '\005'
                    case 6: // '\006'
                        if(Math.abs(enemies[enemyIdx].dx) <= 38)
                        {
                            selectTarget(enemyIdx);
                            return true;
                        }
                        break;
                    }
                else
                if(player.state == 19)
                    switch(skillTick)
                    {
                    case 2: // '\002'
                        if(Math.abs(enemies[enemyIdx].dx) <= 49)
                        {
                            selectTarget(enemyIdx);
                            return true;
                        }
                        break;

                    case 3: // '\003'
                        if(Math.abs(enemies[enemyIdx].dx) <= 61)
                        {
                            selectTarget(enemyIdx);
                            return true;
                        }
                        break;
                    }
                else
                if(Math.abs(enemies[enemyIdx].dx) <= 30)
                {
                    selectTarget(enemyIdx);
                    return true;
                }
            }
            return false;
        }

    public final void selectTarget(int enemyIdx)
    {
        // Types 16 and 17, and enemies with no health left, never become the target. In those
        // cases player.target keeps its previous value.
        if(enemies[enemyIdx].type == 16)
            return;
        if(enemies[enemyIdx].type == 17)
            return;
        if(enemies[enemyIdx].hp > 0)
            player.targetIndex = enemyIdx;
    }


    // Linear congruential generator; returns a value in 0..500
    public final int nextRandom() {
        randomSeed = randomSeed * 1103515245L + 12345L;
        // The modulo is taken before Math.abs, so the value passed to abs lies within -500..500
        // and abs can never meet Integer.MIN_VALUE. For example, a seed of 0 becomes 12345, and
        // 12345 / 65536 is 0, so the call returns 0.
        return Math.abs((int)(randomSeed / 65536L) % 0x1f5);
    }

    // Places an enemy's draw position from its kind, animation and frame;
    // some attack frames also hurt the player or push the enemy along.
    public final void placeEnemyAndStrike(int index) {
        // This does more than place the sprite. Depending on kind and anim it can move
        // enemies[id].x, lower player.hp, call setSfx, setPlayerState and fireProjectile, and fill a
        // free enemy slot. Every call repeats those effects, so how often it runs per tick sets
        // how hard enemies hit. index must be 0 to 9, and enemies[index] and player must be
        // non-null. id and index hold the same value and both are used below.
        int dx = 0;
        int dy = 0;
        int variant = 0;
        int id = index;
        // For a non-negative frame this is 0 or 1. Java's remainder keeps the dividend's sign, so
        // a negative odd frame gives -1, which matches no frame case and leaves frame-chosen poses
        // at 0, 0. Most kinds then add 2 for side 1, so side 0 uses 0..1 and side 1 uses 2..3.
        // Example: frame 7 on side 1 gives 1 + 2 = 3.
        int frameIdx = enemies[id].frame % 2;
        switch (enemies[id].type) {
            case 1: {
                // In this block, which is repeated for kinds 2/5, 3, 4, 8 and 10, variant becomes
                // 1 only for side 1 with anim 20 or 21. For every other anim it stays 0 on both
                // sides.
                switch (enemies[id].facing) {
                    case 0:
                        variant = 0;
                        break;
                    case 1:
                        frameIdx += 2;
                        switch (enemies[id].state) {
                            default:
                                break;
                            case 21:
                                variant = 1;
                                break;
                            case 20:
                                variant = 1;
                                break;
                        }
                        break;
                }
                switch (enemies[id].state) {
                    case 1:
                        switch (frameIdx) {
                            case 0:
                                dx = -10;
                                dy = -42;
                                break;
                            case 1:
                                dx = -11;
                                dy = -41;
                                break;
                            case 2:
                                dx = -11;
                                dy = -42;
                                break;
                            case 3:
                                dx = -11;
                                dy = -41;
                                break;
                        }
                        break;
                    case 20:
                        switch (variant) {
                            case 0:
                                dx = -10;
                                break;
                            case 1:
                                dx = -11;
                                break;
                        }
                        dy = -42;
                        break;
                    case 21:
                    case 22:
                        switch (variant) {
                            case 0:
                                dx = -6;
                                break;
                            case 1:
                                dx = -24;
                                break;
                        }
                        dy = -45;
                        break;
                    case 48:
                        dx = -4;
                        dy = -12;
                        break;
                }
                break;
            }
            case 2:
            case 5: {
                switch (enemies[id].facing) {
                    case 0:
                        variant = 0;
                        break;
                    case 1:
                        frameIdx += 2;
                        switch (enemies[id].state) {
                            default:
                                break;
                            case 21:
                                variant = 1;
                                break;
                            case 20:
                                variant = 1;
                                break;
                        }
                        break;
                }
                switch (enemies[id].state) {
                    case 1:
                        switch (frameIdx) {
                            case 0:
                                dx = -13;
                                dy = -50;
                                break;
                            case 1:
                                dx = -13;
                                dy = -51;
                                break;
                            case 2:
                                dx = -12;
                                dy = -50;
                                break;
                            case 3:
                                dx = -12;
                                dy = -51;
                                break;
                        }
                        break;
                    case 20:
                        switch (variant) {
                            case 0:
                                dx = -13;
                                break;
                            case 1:
                                dx = -12;
                                break;
                        }
                        dy = -50;
                        break;
                    case 21:
                        switch (variant) {
                            case 0:
                                dx = -16;
                                break;
                            case 1:
                                dx = -11;
                                break;
                        }
                        dy = -48;
                        break;
                    case 22:
                    case 48:
                        dx = enemies[id].facing == 0 ? -29 : -22;
                        dy = -14;
                        // This step table is shared by every kind's anim 22/48 except kinds 8 and
                        // 13. Steps 0, 1, 2 and 4 lift the pose by 15, 10, 5 and 5 and move x by
                        // 5. The push goes toward +x when player.side is 1 and toward -x
                        // otherwise. Steps 3 and 5 keep the base pose, and any other step does
                        // neither. One call per step from 0 to 5 moves the enemy 20 units in
                        // total.
                        switch (enemies[id].timer) {
                            default:
                                break;
                            case 0:
                                dy -= 15;
                                // This writes the enemy's real x, not just the draw offset. Each
                                // call made during steps 0, 1, 2 or 4 pushes it another 5 units,
                                // and baseX at the end already includes the push.
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 3:
                                dy += 0;
                                break;
                            case 1:
                                dy -= 10;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 4:
                                dy -= 5;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 2:
                                dy -= 5;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 5:
                                dy += 0;
                                break;
                        }
                        break;
                    case 35:
                        switch (frameIdx) {
                            case 0:
                                dx = -25;
                                dy = -48;
                                break;
                            case 1:
                                dx = -46;
                                dy = -52;
                                // Frames 1 and 3 are the strike frames for side 0 and side 1. Only
                                // units with hits below 5 strike. Nothing limits a strike to once
                                // per animation, so every call made on a strike frame can take hp
                                // again.
                                if (enemies[id].hits < 5) {
                                    // Weapon 6 plays the hit sound and sets state 31 with no hp
                                    // loss and no ticksSinceHurt or canHitEnemy check. Only kinds 2 and 5
                                    // have this case.
                                    if (player.weapon == 6) {
                                        setSfx(3);
                                        setPlayerState(31);
                                        break;
                                    }
                                    // Damage needs ticksSinceHurt of at least 15 and canHitEnemy(id) true.
                                    // If either fails, nothing happens, not even the sound.
                                    if (player.ticksSinceHurt >= 15 && canHitEnemy(id)) {
                                        setSfx(3);
                                        setPlayerState(31);
                                        // The loss is damage plus nextRandom() % 5. This adds 0 to
                                        // 4 only while nextRandom() returns a non-negative value,
                                        // because a negative one gives a negative remainder.
                                        // Example: damage 8 takes 8 to 12 hp.
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                            case 2:
                                dx = -19;
                                dy = -48;
                                break;
                            case 3:
                                dx = -12;
                                dy = -52;
                                if (enemies[id].hits < 5) {
                                    if (player.weapon == 6) {
                                        setSfx(3);
                                        setPlayerState(31);
                                        break;
                                    }
                                    if (player.ticksSinceHurt >= 15 && canHitEnemy(id)) {
                                        setSfx(3);
                                        setPlayerState(31);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                        }
                        break;
                }
                break;
            }
            case 3: {
                switch (enemies[id].facing) {
                    case 0:
                        variant = 0;
                        break;
                    case 1:
                        frameIdx += 2;
                        switch (enemies[id].state) {
                            default:
                                break;
                            case 21:
                                variant = 1;
                                break;
                            case 20:
                                variant = 1;
                                break;
                        }
                        break;
                }
                switch (enemies[id].state) {
                    case 1:
                        switch (frameIdx) {
                            case 0:
                                dx = -41;
                                dy = -45;
                                break;
                            case 1:
                                dx = -40;
                                dy = -45;
                                break;
                            case 2:
                                dx = -23;
                                dy = -45;
                                break;
                            case 3:
                                dx = -24;
                                dy = -45;
                                break;
                        }
                        break;
                    case 20:
                        switch (variant) {
                            case 0:
                                dx = -41;
                                break;
                            case 1:
                                dx = -23;
                                break;
                        }
                        dy = -45;
                        break;
                    case 21:
                        switch (variant) {
                            case 0:
                                dx = -32;
                                break;
                            case 1:
                                dx = -37;
                                break;
                        }
                        dy = -44;
                        break;
                    case 22:
                    case 48:
                        switch (variant) {
                            case 0:
                                dx = -21;
                                break;
                            case 1:
                                dx = -48;
                                break;
                        }
                        dy = -11;
                        switch (enemies[id].timer) {
                            default:
                                break;
                            case 0:
                                dy -= 15;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 3:
                                dy += 0;
                                break;
                            case 1:
                                dy -= 10;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 4:
                                dy -= 5;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 2:
                                dy -= 5;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 5:
                                dy += 0;
                                break;
                        }
                        break;
                    case 35:
                        switch (frameIdx) {
                            case 0:
                                dx = -37;
                                dy = -43;
                                break;
                            case 1:
                                dx = -85;
                                dy = -39;
                                if (enemies[id].hits < 5) {
                                    // Unlike kinds 2 and 5, weapon 6 has no case of its own here.
                                    // It goes through the same ticksSinceHurt and canHitEnemy check as any
                                    // other weapon.
                                    if (player.ticksSinceHurt >= 15 && canHitEnemy(id)) {
                                        setSfx(3);
                                        setPlayerState(31);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                            case 2:
                                dx = -32;
                                dy = -43;
                                break;
                            case 3:
                                dx = -12;
                                dy = -39;
                                if (enemies[id].hits < 5) {
                                    if (player.ticksSinceHurt >= 15 && canHitEnemy(id)) {
                                        setSfx(3);
                                        setPlayerState(31);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                        }
                        break;
                }
                break;
            }
            case 4: {
                switch (enemies[id].facing) {
                    case 0:
                        variant = 0;
                        break;
                    case 1:
                        frameIdx += 2;
                        switch (enemies[id].state) {
                            default:
                                break;
                            case 21:
                                variant = 1;
                                break;
                            case 20:
                                variant = 1;
                                break;
                        }
                        break;
                }
                switch (enemies[id].state) {
                    case 1:
                        switch (frameIdx) {
                            case 0:
                                dx = -29;
                                dy = -44;
                                break;
                            case 1:
                                dx = -32;
                                dy = -45;
                                break;
                            case 2:
                                dx = -19;
                                dy = -44;
                                break;
                            case 3:
                                dx = -15;
                                dy = -45;
                                break;
                        }
                        break;
                    case 20:
                        switch (variant) {
                            case 0:
                                dx = -29;
                                break;
                            case 1:
                                dx = -19;
                                break;
                        }
                        dy = -44;
                        break;
                    case 21:
                        switch (variant) {
                            case 0:
                                dx = -17;
                                break;
                            case 1:
                                dx = -21;
                                break;
                        }
                        dy = -43;
                        break;
                    case 22:
                    case 48:
                        switch (variant) {
                            case 0:
                                dx = -18;
                                break;
                            case 1:
                                dx = -26;
                                break;
                        }
                        dy = -14;
                        switch (enemies[id].timer) {
                            default:
                                break;
                            case 0:
                                dy -= 15;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 3:
                                dy += 0;
                                break;
                            case 1:
                                dy -= 10;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 4:
                                dy -= 5;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 2:
                                dy -= 5;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 5:
                                dy += 0;
                                break;
                        }
                        break;
                    case 35:
                        // aimTicks holds only three entries, so this branch needs index 0, 1 or
                        // 2. A higher slot throws ArrayIndexOutOfBoundsException here, before dx
                        // and dy are set.
                        switch (aimTicks[id]) {
                            case 0:
                            case 2:
                            case 4:
                            case 1:
                            case 3: {
                                dx = (enemies[id].facing == 0 ? -18 : -23);
                                dy = -45;
                                break;
                            }
                            // aimTicks values 5 and above, and negative ones, reach this pose.
                            // While hits is below 5, the unit tries to split off a kind-17 unit.
                            // If all ten slots are taken, no unit spawns and the anim stays 35, so
                            // the same branch runs again on the next call unless something else
                            // changes anim or aimTicks.
                            default: {
                                dx = (enemies[id].facing == 0 ? -18 : -26);
                                dy = -46;
                                if (enemies[id].hits < 5) {
                                    // spawn a kind-17 unit in the first free slot
                                    for (int i = 0; i < 10; ++i) {
                                        // Slots are read in order until a free one turns up, so
                                        // every entry up to that point must be non-null. Kind 0 is
                                        // what marks a slot free. The spawner itself is never
                                        // picked, because its kind is 4.
                                        if (enemies[i].type == 0) {
                                            setSfx(3);
                                            enemies[i].type = 17;
                                            enemies[i].facing = enemies[id].facing;
                                            enemies[i].y = enemies[id].y;
                                            enemies[i].x = enemies[id].x;
                                            // The new unit starts 30 units to the left only for
                                            // side 0. Example: a spawner at x 120 gives x 90 on
                                            // side 0 and x 120 on side 1.
                                            if (enemies[id].facing == 0) {
                                                enemies[i].x -= 30;
                                            }
                                            // bowArrowX takes the spawner's raw x, without this call's
                                            // offset.
                                            bowArrowX = enemies[id].x;
                                            enemies[i].hp = enemies[id].hp;
                                            enemies[i].hits = enemies[id].hits;
                                            enemies[i].state = 1;
                                            enemies[i].action = 13;
                                            // Moving the spawner to anim 20 keeps it out of this
                                            // spawn branch on later calls. This call still draws
                                            // it with the anim-35 pose chosen above. The break
                                            // ends only the slot loop, so at most one unit spawns
                                            // per call.
                                            enemies[id].state = 20;
                                            enemies[id].action = 20;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                break;
                            }
                        }
                        break;
                }
                break;
            }
            case 8: {
                switch (enemies[id].facing) {
                    case 0:
                        variant = 0;
                        break;
                    case 1:
                        frameIdx += 2;
                        switch (enemies[id].state) {
                            default:
                                break;
                            case 21:
                                variant = 1;
                                break;
                            case 20:
                                variant = 1;
                                break;
                        }
                        break;
                }
                switch (enemies[id].state) {
                    case 1:
                        // action 2 pins anim 1 to the side's first frame, so the pose no longer
                        // alternates. Example: side 1 gives frameIdx 2 whatever the frame is.
                        if (enemies[id].action == 2) {
                            frameIdx = (enemies[id].facing == 1 ? 2 : 0);
                        }
                        switch (frameIdx) {
                            case 0:
                                dx = -30;
                                dy = -47;
                                break;
                            case 1:
                                dx = -27;
                                dy = -51;
                                break;
                            case 2:
                                dx = -9;
                                dy = -47;
                                break;
                            case 3:
                                dx = -11;
                                dy = -51;
                                break;
                        }
                        break;
                    case 20:
                        switch (variant) {
                            case 0:
                                dx = -30;
                                break;
                            case 1:
                                dx = -9;
                                break;
                        }
                        dy = -47;
                        break;
                    case 21:
                        switch (variant) {
                            case 0:
                                dx = -20;
                                break;
                            case 1:
                                dx = -18;
                                break;
                        }
                        dy = -50;
                        break;
                    case 22:
                    case 48:
                        // This pose follows player.side, not the enemy's side, and never moves x.
                        // Steps 0 to 2 use the high pose and 3 to 6 the low one. Any other step
                        // leaves 0, 0.
                        switch (enemies[id].timer) {
                            case 0:
                            case 1:
                            case 2: {
                                dy = -46;
                                dx = (player.facing == 1 ? -16 : -21);
                                break;
                            }
                            case 3:
                            case 4:
                            case 5:
                            case 6: {
                                dy = -16;
                                dx = (player.facing == 1 ? -19 : -14);
                                break;
                            }
                        }
                        break;
                    case 35:
                        switch (frameIdx) {
                            case 0:
                                dx = -15;
                                dy = -46;
                                break;
                            case 1:
                                dx = -48;
                                dy = -43;
                                if (enemies[id].hits < 5) {
                                    if (player.ticksSinceHurt >= 15 && canHitEnemy(id)) {
                                        setSfx(3);
                                        setPlayerState(31);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                            case 2:
                                dx = -45;
                                dy = -46;
                                break;
                            case 3:
                                dx = -13;
                                dy = -43;
                                if (enemies[id].hits < 5) {
                                    if (player.ticksSinceHurt >= 15 && canHitEnemy(id)) {
                                        setSfx(3);
                                        setPlayerState(31);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                        }
                        break;
                }
                break;
            }
            case 9: {
                switch (enemies[id].facing) {
                    case 0:
                        variant = 0;
                        break;
                    case 1:
                        // Kind 9 shifts side 1 by 3 instead of 2, and its anim 20 uses variant 3.
                        // With the pre-increment below, side 0 ends up on frames 1..2 and side 1
                        // on frames 4..5, which are the only values the anim-1 cases list.
                        frameIdx += 3;
                        switch (enemies[id].state) {
                            default:
                                break;
                            case 21:
                                variant = 1;
                                break;
                            case 20:
                                variant = 3;
                                break;
                        }
                        break;
                }
                switch (enemies[id].state) {
                    case 1:
                        // The increment runs before matching. Example: frame 6 on side 1 gives 0 +
                        // 3 + 1 = 4.
                        switch (++frameIdx) {
                            case 1:
                                dx = -21;
                                dy = -46;
                                break;
                            case 2:
                                dx = -14;
                                dy = -50;
                                break;
                            case 4:
                                dx = -26;
                                dy = -46;
                                break;
                            case 5:
                                dx = -31;
                                dy = -50;
                                break;
                        }
                        break;
                    case 20:
                        switch (variant) {
                            case 0:
                                dx = -25;
                                break;
                            case 3:
                                dx = -29;
                                break;
                        }
                        dy = -44;
                        break;
                    case 21:
                        switch (variant) {
                            case 0:
                                dx = -13;
                                break;
                            case 1:
                                dx = -19;
                                break;
                        }
                        dy = -45;
                        break;
                    case 22:
                    case 48:
                        switch (variant) {
                            case 0:
                                dx = -15;
                                break;
                            case 1:
                                dx = -34;
                                break;
                        }
                        dy = -14;
                        switch (enemies[id].timer) {
                            default:
                                break;
                            case 0:
                                dy -= 15;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 3:
                                dy += 0;
                                break;
                            case 1:
                                dy -= 10;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 4:
                                dy -= 5;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 2:
                                dy -= 5;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 5:
                                dy += 0;
                                break;
                        }
                        break;
                    case 35:
                        switch (variant) {
                            case 0:
                                dx = -44;
                                dy = -39;
                                if (enemies[id].hits < 5) {
                                    if (player.ticksSinceHurt >= 15 && canHitEnemy(id)) {
                                        setSfx(3);
                                        setPlayerState(31);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                            case 1:
                                dx = -27;
                                dy = -39;
                                if (enemies[id].hits < 5) {
                                    if (player.ticksSinceHurt >= 15 && canHitEnemy(id)) {
                                        setSfx(3);
                                        setPlayerState(31);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                        }
                        break;
                }
                break;
            }
            case 10: {
                switch (enemies[id].facing) {
                    case 0:
                        variant = 0;
                        break;
                    case 1:
                        frameIdx += 2;
                        switch (enemies[id].state) {
                            default:
                                break;
                            case 21:
                                variant = 1;
                                break;
                            case 20:
                                variant = 1;
                                break;
                        }
                        break;
                }
                switch (enemies[id].state) {
                    case 1:
                        switch (frameIdx) {
                            case 0:
                                dx = -38;
                                dy = -54;
                                break;
                            case 1:
                                dx = -38;
                                dy = -55;
                                break;
                            case 2:
                                dx = -22;
                                dy = -54;
                                break;
                            case 3:
                                dx = -22;
                                dy = -55;
                                break;
                        }
                        break;
                    case 20:
                        switch (variant) {
                            case 0:
                                dx = -38;
                                break;
                            case 1:
                                dx = -22;
                                break;
                        }
                        dy = -54;
                        break;
                    case 21:
                        switch (enemies[id].action) {
                            default:
                                dx = (variant == 0 ? -39 : -28);
                                dy = -53;
                                break;
                            case 30:
                                // Only lockTicks values whose remainder is 3 reach the strike, which
                                // is one lockTicks value in four. A negative lockTicks gives a negative
                                // remainder, matches no case and leaves dx and dy at 0.
                                switch (lockTicks % 4) {
                                    case 3: {
                                        // The selector is always 1 or 3, so exactly one case runs,
                                        // chosen by side.
                                        switch ((enemies[id].facing == 0 ? 1 : 3)) {
                                            case 1: {
                                                dx = -57;
                                                dy = -99;
                                                // Unlike the anim-35 strikes, this one does not
                                                // check canHitEnemy. While hits is below 5, the
                                                // sound and setPlayerState(9) always run, and hp drops too
                                                // when ticksSinceHurt is at least 15.
                                                if (enemies[id].hits < 5) {
                                                    setSfx(2);
                                                    setPlayerState(9);
                                                    if (player.ticksSinceHurt >= 15) {
                                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                                        break;
                                                    }
                                                    break;
                                                }
                                                break;
                                            }
                                            case 3: {
                                                dx = -18;
                                                dy = -99;
                                                if (enemies[id].hits < 5) {
                                                    setSfx(2);
                                                    setPlayerState(9);
                                                    if (player.ticksSinceHurt >= 15) {
                                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                                        break;
                                                    }
                                                    break;
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                    case 0:
                                    case 1:
                                    case 2: {
                                        final int sel = (enemies[index].facing == 0) ? 0 : 2;
                                        switch (sel) {
                                            case 0: {
                                                dx = -21;
                                                dy = -75;
                                                break;
                                            }
                                            case 2: {
                                                dx = -9;
                                                dy = -75;
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                        }
                        break;
                    case 22:
                    case 48:
                        dx = (enemies[id].facing == 0 ? -23 : -45);
                        dy = -12;
                        switch (enemies[id].timer) {
                            default:
                                break;
                            case 0:
                                dy -= 15;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 3:
                                dy += 0;
                                break;
                            case 1:
                                dy -= 10;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 4:
                                dy -= 5;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 2:
                                dy -= 5;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 5:
                                dy += 0;
                                break;
                        }
                        break;
                    case 35:
                        switch (frameIdx) {
                            case 0:
                                dx = -25;
                                dy = -63;
                                break;
                            case 1:
                                setSfx(2);
                                dx = -62;
                                dy = -64;
                                if (enemies[id].hits < 5) {
                                    setSfx(2);
                                    // Player anim 21, 25 or 9 gets setPlayerState(9) with no hp loss and
                                    // no ticksSinceHurt check. Any other anim loses hp when ticksSinceHurt is at
                                    // least 15. canHitEnemy is not consulted in kind 10's anim 35.
                                    if (player.state == 21 || player.state == 25 || player.state == 9) {
                                        setPlayerState(9);
                                        break;
                                    }
                                    if (player.ticksSinceHurt >= 15) {
                                        setPlayerState(31);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                            case 2:
                                dx = -43;
                                dy = -63;
                                break;
                            case 3:
                                setSfx(2);
                                dx = -25;
                                dy = -64;
                                if (enemies[id].hits < 5) {
                                    setSfx(2);
                                    if (player.state == 21 || player.state == 25 || player.state == 9) {
                                        setPlayerState(9);
                                        break;
                                    }
                                    if (player.ticksSinceHurt >= 15) {
                                        setPlayerState(31);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                        }
                        break;
                    case 36:
                        switch (frameIdx) {
                            case 0:
                                dx = -21;
                                dy = -75;
                                break;
                            case 1:
                                dx = -57;
                                dy = -99;
                                // Anim 36 has no hits-below-5 gate and plays no sound, so a unit
                                // with 5 or more hits still strikes here. Unlike anim 35, damage
                                // does depend on canHitEnemy.
                                if (player.state == 21 || player.state == 25 || player.state == 9) {
                                    setPlayerState(9);
                                    break;
                                }
                                if (player.ticksSinceHurt >= 15 && canHitEnemy(index)) {
                                    setPlayerState(31);
                                    player.hp -= enemies[id].damage + nextRandom() % 5;
                                    break;
                                }
                                break;
                            case 2:
                                dx = -9;
                                dy = -75;
                                break;
                            case 3:
                                dx = -18;
                                dy = -99;
                                if (player.state == 21 || player.state == 25 || player.state == 9) {
                                    setPlayerState(9);
                                    break;
                                }
                                if (player.ticksSinceHurt >= 15 && canHitEnemy(index)) {
                                    setPlayerState(31);
                                    player.hp -= enemies[id].damage + nextRandom() % 5;
                                    break;
                                }
                                break;
                        }
                        break;
                    case 38:
                        // With player.mode 7, the step chooses the pose instead of the frame.
                        // Steps up to 3 take the side's first pose, and 4 or more take its second.
                        // Example: step 5 on side 1 gives frameIdx 3. In any other mode, frame % 2
                        // stays in use.
                        if (player.mode == 7) {
                            if (enemies[index].timer <= 3) {
                                frameIdx = (enemies[index].facing == 0 ? 0 : 2);
                            }
                            else if (enemies[index].timer >= 4) {
                                frameIdx = (enemies[index].facing == 0 ? 1 : 3);
                            }
                        }
                        switch (frameIdx) {
                            case 0:
                                dx = -21;
                                dy = -75;
                                break;
                            case 1:
                                dx = -57;
                                dy = -99;
                                break;
                            case 2:
                                dx = -9;
                                dy = -75;
                                break;
                            case 3:
                                dx = -18;
                                dy = -99;
                                break;
                        }
                        break;
                }
                break;
            }
            case 11: {
                switch (enemies[id].facing) {
                    case 0:
                        variant = 0;
                        break;
                    case 1:
                        // Kind 11 does not shift frameIdx for side 1. Its poses are chosen by side
                        // or variant, never by frame.
                        switch (enemies[id].state) {
                            case 21:
                                variant = 1;
                                break;
                            case 20:
                                variant = 1;
                                break;
                        }
                        break;
                }
                switch (enemies[id].state) {
                    case 1:
                        dx = (enemies[index].facing == 0 ? -42 : -41);
                        dy = -58;
                        break;
                    case 20:
                        dx = (enemies[index].facing == 0 ? -42 : -34);
                        dy = -59;
                        break;
                    case 21:
                        dx = (enemies[index].facing == 0 ? -42 : -34);
                        dy = -59;
                        break;
                    // Sound 1 plays on every call during anim 36. Kind 11 deals no damage in this
                    // method.
                    case 36:
                        setSfx(1);
                        dx = (enemies[index].facing == 0 ? -42 : -34);
                        dy = -59;
                        break;
                    case 22:
                    case 48:
                        dx = (variant == 0 ? -42 : -52);
                        dy = -29;
                        switch (enemies[id].timer) {
                            default:
                                break;
                            case 0:
                                dy -= 15;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 3:
                                dy += 0;
                                break;
                            case 1:
                                dy -= 10;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 4:
                                dy -= 5;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 2:
                                dy -= 5;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 5:
                                dy += 0;
                                break;
                        }
                        break;
                    case 38:
                        dx = (enemies[index].facing == 0 ? -42 : -34);
                        dy = -59;
                        break;
                }
                break;
            }
            case 14: {
                switch (enemies[id].facing) {
                    case 0:
                        variant = 0;
                        break;
                    case 1:
                        frameIdx += 2;
                        // In kind 14, variant always equals side. The increment already gives 1 to
                        // every side-1 anim, so anim 22/48, 36, 38, 43 and 45 also pick their
                        // side-1 offsets. The anim 20/21 assignments only repeat that.
                        ++variant;
                        switch (enemies[id].state) {
                            default:
                                break;
                            case 21:
                                variant = 1;
                                break;
                            case 20:
                                variant = 1;
                                break;
                        }
                        break;
                }
                switch (enemies[id].state) {
                    case 1:
                        if (enemies[index].action == 2) {
                            frameIdx = (enemies[index].facing == 0 ? 0 : 2);
                        }
                        switch (frameIdx) {
                            case 0:
                                dx = -14;
                                dy = -57;
                                break;
                            case 1:
                                dx = -20;
                                dy = -53;
                                break;
                            case 2:
                                dx = -18;
                                dy = -57;
                                break;
                            case 3:
                                dx = -15;
                                dy = -53;
                                break;
                        }
                        break;
                    case 20:
                        switch (variant) {
                            case 0:
                                dx = -14;
                                dy = -57;
                                break;
                            case 1:
                                dx = -18;
                                dy = -57;
                                break;
                        }
                        break;
                    case 21:
                        switch (enemies[index].action) {
                            default:
                                switch (variant) {
                                    case 0:
                                        dx = -13;
                                        dy = -57;
                                        break;
                                    case 1:
                                        dx = -26;
                                        dy = -57;
                                        break;
                                }
                                break;
                            case 30:
                                switch (lockTicks % 4) {
                                    case 0:
                                    case 1:
                                    case 2: {
                                        switch (variant) {
                                            case 0:
                                                dx = -17;
                                                dy = -80;
                                                break;
                                            case 1:
                                                dx = -22;
                                                dy = -80;
                                                break;
                                        }
                                        break;
                                    }
                                    case 3: {
                                        switch (variant) {
                                            case 0:
                                                dx = -55;
                                                dy = -92;
                                                break;
                                            case 1:
                                                dx = -22;
                                                dy = -92;
                                                break;
                                        }
                                        // Same lockTicks rule as kind 10. setPlayerState(9) runs whenever
                                        // hits is below 5, and hp drops only when ticksSinceHurt is at
                                        // least 15. No sound plays and canHitEnemy is not checked.
                                        if (enemies[id].hits < 5) {
                                            setPlayerState(9);
                                            if (player.ticksSinceHurt >= 15) {
                                                player.hp -= enemies[id].damage + nextRandom() % 5;
                                                break;
                                            }
                                            break;
                                        }
                                        break;
                                    }
                                }
                                break;
                        }
                        break;
                    case 22:
                    case 48:
                        switch (variant) {
                            case 0:
                                dx = -15;
                                break;
                            case 1:
                                dx = -28;
                                break;
                        }
                        dy = -15;
                        switch (enemies[id].timer) {
                            default:
                                break;
                            case 0:
                                dy -= 15;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 3:
                                dy += 0;
                                break;
                            case 1:
                                dy -= 10;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 4:
                                dy -= 5;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 2:
                                dy -= 5;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 5:
                                dy += 0;
                                break;
                        }
                        break;
                    case 36: {
                        switch (variant) {
                            case 0:
                                dx = -55;
                                dy = -92;
                                break;
                            case 1:
                                dx = -22;
                                dy = -92;
                                break;
                        }
                        // When player.anim is 23, lockStrikeTick 0, 1, 3 or 4 changes nothing, and any
                        // other count calls setPlayerState(9). In both cases the break skips the flat hp
                        // loss below. Example: lockStrikeTick 2 gives setPlayerState(9) and no damage.
                        if (player.state == 23) {
                            switch (lockStrikeTick) {
                                default:
                                    setPlayerState(9);
                                    break;
                                case 0:
                                case 1:
                                case 3:
                                case 4:
                                    break;
                            }
                            break;
                        }
                        // Otherwise setPlayerState(9) always runs, and hp drops by a flat 20, not by
                        // damage, when ticksSinceHurt is at least 15. There is no hits check, so units
                        // with 5 or more hits still strike.
                        setPlayerState(9);
                        if (player.ticksSinceHurt >= 15) {
                            player.hp -= 20;
                            break;
                        }
                        break;
                    }
                    case 38:
                    case 44: {
                        switch (variant) {
                            case 0:
                                dx = -17;
                                dy = -80;
                                break;
                            case 1:
                                dx = -22;
                                dy = -80;
                                break;
                        }
                        break;
                    }
                    case 43: {
                        switch (variant) {
                            case 0:
                                dx = -16;
                                dy = -48;
                                break;
                            case 1:
                                dx = -20;
                                dy = -48;
                                break;
                        }
                        break;
                    }
                    case 45: {
                        switch (variant) {
                            case 0:
                                dx = -26;
                                dy = -75;
                                break;
                            case 1:
                                dx = -34;
                                dy = -75;
                                break;
                        }
                        break;
                    }
                    case 35:
                        switch (frameIdx) {
                            case 0:
                                dx = -19;
                                dy = -50;
                                break;
                            case 1:
                                dx = -59;
                                dy = -75;
                                // Kind 14's anim-35 strike lands only during phase 13 or 16 and
                                // while hits is below 5. The sound plays only when ticksSinceHurt is at
                                // least 15.
                                if ((phase == 13 || phase == 16) && enemies[id].hits < 5) {
                                    if (player.ticksSinceHurt >= 15) {
                                        setSfx(2);
                                        // Player anim 14 or 15 leads to state 31 and any other
                                        // anim to state 10. The hp loss is the same either way.
                                        if (player.state == 14 || player.state == 15) {
                                            setPlayerState(31);
                                            player.hp -= enemies[id].damage + nextRandom() % 5;
                                            break;
                                        }
                                        setPlayerState(10);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                            case 2:
                                dx = -20;
                                dy = -50;
                                break;
                            case 3:
                                dx = -20;
                                dy = -75;
                                if ((phase == 13 || phase == 16) && enemies[id].hits < 5) {
                                    if (player.ticksSinceHurt >= 15) {
                                        setSfx(2);
                                        if (player.state == 14 || player.state == 15) {
                                            setPlayerState(31);
                                            player.hp -= enemies[id].damage + nextRandom() % 5;
                                            break;
                                        }
                                        setPlayerState(10);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                        }
                        break;
                }
                break;
            }
            // Kinds 12 and 18 share these offsets. frameIdx shifts for side 1, but variant stays
            // 0, so side choices below test side directly.
            case 18:
            case 12: {
                switch (enemies[id].facing) {
                    case 0:
                        variant = 0;
                        break;
                    case 1:
                        frameIdx += 2;
                        break;
                }
                switch (enemies[id].state) {
                    case 1:
                        switch (frameIdx) {
                            case 0:
                                dx = -23;
                                dy = -47;
                                break;
                            case 1:
                                dx = -24;
                                dy = -47;
                                break;
                            case 2:
                                dx = -18;
                                dy = -47;
                                break;
                            case 3:
                                dx = -19;
                                dy = -47;
                                break;
                        }
                        break;
                    case 20:
                        dx = (enemies[id].facing == 0 ? -23 : -18);
                        dy = -47;
                        break;
                    case 21:
                        switch (enemies[index].action) {
                            default:
                                dx = (enemies[id].facing == 0 ? -16 : -21);
                                dy = -56;
                                break;
                            case 30:
                                switch (lockTicks % 4) {
                                    case 0:
                                    case 1:
                                    case 2: {
                                        dx = (enemies[id].facing == 0 ? -19 : -24);
                                        dy = -67;
                                        break;
                                    }
                                    case 3: {
                                        dx = (enemies[id].facing == 0 ? -40 : -26);
                                        // Same lockTicks rule as kinds 10 and 14. Only a remainder of
                                        // 3 strikes, with no canHitEnemy check and no sound.
                                        dy = -73;
                                        if (enemies[id].hits < 5) {
                                            setPlayerState(9);
                                            if (player.ticksSinceHurt >= 15) {
                                                player.hp -= enemies[id].damage + nextRandom() % 5;
                                                break;
                                            }
                                            break;
                                        }
                                        break;
                                    }
                                }
                                break;
                        }
                        break;
                    case 22:
                    case 48:
                        dx = (enemies[id].facing == 0 ? -30 : -24);
                        dy = -14;
                        switch (enemies[id].timer) {
                            default:
                                break;
                            case 0:
                                dy -= 15;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 3:
                                dy += 0;
                                break;
                            case 1:
                                dy -= 10;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 4:
                                dy -= 5;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 2:
                                dy -= 5;
                                enemies[id].x += (player.facing == 1 ? 5 : -5);
                                break;
                            case 5:
                                dy += 0;
                                break;
                        }
                        break;
                    case 35:
                        switch (frameIdx) {
                            case 0:
                                dx = -15;
                                dy = -50;
                                break;
                            case 1:
                                dx = -45;
                                dy = -52;
                                if (enemies[id].hits < 5) {
                                    if (player.ticksSinceHurt >= 15 && canHitEnemy(id)) {
                                        setSfx(2);
                                        setPlayerState(31);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                            case 2:
                                dx = -35;
                                dy = -50;
                                break;
                            case 3:
                                dx = -21;
                                dy = -52;
                                if (enemies[id].hits < 5) {
                                    if (player.ticksSinceHurt >= 15 && canHitEnemy(id)) {
                                        setSfx(2);
                                        setPlayerState(31);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                        }
                        break;
                    case 36:
                        dx = (enemies[id].facing == 0 ? -39 : -17);
                        dy = -75;
                        // Same player-anim-23 rule as kind 14's anim 36. This version also plays
                        // sound 2 before the flat 20-point hit.
                        if (player.state == 23) {
                            switch (lockStrikeTick) {
                                default:
                                    setPlayerState(9);
                                    break;
                                case 0:
                                case 1:
                                case 3:
                                case 4:
                                    break;
                            }
                            break;
                        }
                        setSfx(2);
                        setPlayerState(9);
                        if (player.ticksSinceHurt >= 15) {
                            player.hp -= 20;
                            break;
                        }
                        break;
                    case 37:
                        dx = (enemies[id].facing == 0 ? -40 : -26);
                        dy = -73;
                        break;
                    case 38:
                        dx = (enemies[id].facing == 0 ? -19 : -24);
                        dy = -67;
                        break;
                    case 39:
                        dx = (enemies[id].facing == 0 ? -22 : -26);
                        dy = -60;
                        break;
                    case 40:
                        dx = -11;
                        dy = -48;
                        break;
                    case 41:
                        // Steps 3 to 7 share one pose. A step outside 0 to 7 leaves dx and dy at
                        // 0.
                        switch (enemies[id].timer) {
                            case 0:
                                dx = (enemies[id].facing == 0 ? -18 : -19);
                                dy = -56;
                                break;
                            case 1:
                                dx = (enemies[id].facing == 0 ? -30 : -24);
                                dy = -14;
                                break;
                            case 2:
                                dx = (enemies[id].facing == 0 ? -22 : -26);
                                dy = -60;
                                break;
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                dx = (enemies[id].facing == 0 ? -11 : -7);
                                dy = -36;
                                break;
                        }
                        break;
                    case 42:
                    case 43: {
                        dx = (enemies[id].facing == 0 ? -19 : -19);
                        dy = -50;
                        break;
                    }
                    case 44: {
                        dx = (enemies[id].facing == 0 ? -19 : -24);
                        dy = -67;
                        break;
                    }
                    case 45: {
                        dx = (enemies[id].facing == 0 ? -25 : -59);
                        dy = -42;
                        break;
                    }
                }
                break;
            }
            case 13: {
                switch (enemies[id].facing) {
                    case 0:
                        variant = 0;
                        break;
                    case 1:
                        frameIdx += 2;
                        break;
                }
                switch (enemies[id].state) {
                    case 1:
                        dx = -13;
                        dy = -19;
                        break;
                    case 20: {
                        switch (frameIdx) {
                            case 0:
                                dx = -17;
                                dy = -78;
                                break;
                            case 1:
                                dx = -18;
                                dy = -81;
                                break;
                            case 2:
                                dx = -17;
                                dy = -78;
                                break;
                            case 3:
                                dx = -16;
                                dy = -81;
                                break;
                        }
                        break;
                    }
                    case 21:
                        switch (enemies[index].action) {
                            default:
                                dx = (enemies[index].facing == 0 ? -15 : -16);
                                dy = -64;
                                break;
                            case 30:
                                // A remainder of 4 uses the fixed attack pose. Remainders 0 to 3,
                                // and negative ones, fall to default and pick by frameIdx.
                                switch (lockTicks % 5) {
                                    default:
                                        switch (frameIdx) {
                                            case 0:
                                                dx = -17;
                                                dy = -78;
                                                break;
                                            case 1:
                                                dx = -18;
                                                dy = -81;
                                                break;
                                            case 2:
                                                dx = -17;
                                                dy = -78;
                                                break;
                                            case 3:
                                                dx = -16;
                                                dy = -81;
                                                break;
                                        }
                                        break;
                                    case 4:
                                        dx = (enemies[index].facing == 0 ? -14 : -22);
                                        dy = -78;
                                        break;
                                }
                                break;
                        }
                        break;
                    case 35:
                        dx = (enemies[index].facing == 0 ? -14 : -22);
                        dy = -78;
                        // fireProjectile runs on every call while anim 35 or 36 is active, not
                        // once per animation.
                        fireProjectile(index);
                        break;
                    case 36:
                        dx = (enemies[index].facing == 0 ? -14 : -22);
                        dy = -78;
                        fireProjectile(index);
                        break;
                    case 38:
                        dx = (enemies[index].facing == 0 ? -14 : -22);
                        dy = -78;
                        break;
                    case 46: {
                        switch (enemies[index].timer) {
                            case 0:
                                dx = (enemies[index].facing == 0 ? -13 : -12);
                                dy = -19;
                                break;
                            case 1:
                                dx = (enemies[index].facing == 0 ? -14 : -17);
                                dy = -64;
                                break;
                            case 2:
                                dx = (enemies[index].facing == 0 ? -13 : -13);
                                dy = -71;
                                break;
                            case 3:
                                dx = (enemies[index].facing == 0 ? -14 : -17);
                                dy = -78;
                                break;
                        }
                        break;
                    }
                    case 47:
                    case 48: {
                        // The step cycles through three poses, and side 1 moves to cases 3 to 5.
                        // Example: step 7 on side 1 gives 1 + 3 = 4, which is (-14, -71). A
                        // negative step matches no case.
                        int sel = enemies[index].timer % 3;
                        if (enemies[index].facing == 1) {
                            sel += 3;
                        }
                        switch (sel) {
                            case 0: {
                                dx = -12;
                                dy = -78;
                                break;
                            }
                            case 1: {
                                dx = -12;
                                dy = -71;
                                break;
                            }
                            case 2: {
                                dx = -12;
                                dy = -12;
                                break;
                            }
                            case 3: {
                                dx = -19;
                                dy = -78;
                                break;
                            }
                            case 4: {
                                dx = -14;
                                dy = -71;
                                break;
                            }
                            case 5: {
                                dx = -14;
                                dy = -12;
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
        // Every path ends here. A kind with no case above, such as 0 or 17, and any anim, frame or
        // step that matches no case leave dx and dy at 0, so the sprite is drawn at x, y. Example:
        // kind 1, anim 1, side 0, frame 4 at x 100, y 200 gives frameIdx 0, so baseX is 90 and
        // baseY is 158.
        enemies[id].baseX = enemies[id].x + dx;
        enemies[id].baseY = enemies[id].y + dy;
    }

public final void setPlayerState(int newState){
  if (player.state == 29 && player.hp <= 0) return;
  if (player.state == 30 && player.hp <= 0) return;
  // These guards return before previousState is written, so a refused request leaves both action
  // fields exactly as they were.
  if (player.state == 31 && screenTick < 7) return;
  if (player.state == 21 && lockHoldTick < 4) return;

  // 记录上一个动作状态
  player.previousState = player.state;

  // 设置新的动作状态
  player.state = (byte)newState;

  //switch：基于上一个动作的处理
  switch(player.previousState){
    case 13:
    scene.loadHeroComboImages();
    scene.loadHeroMoveImages();
    break;
    case 15:
    scene.loadHeroComboImages();
    // A request for 6 from 15 is undone, but previousState now also holds 15, so the earlier
    // value is lost.
    if (newState == 6) {player.state = player.previousState; return;}
    charge=0;
    powerStrikeTick=0;
    break;
    case 16:
    case 17:
    case 18:
    case 19:
      // The new action stays set, but the return skips the entry block below, so a 6 or 31 taken
      // from 16-19 resets nothing; combo images are reloaded only if heroComboFrames[0] is null.
      if (newState == 6 || newState == 31) {
        if (scene.heroComboFrames[0] == null) scene.loadHeroComboImages();
        return;
      }
      charge = 0;
      break;
  }

  //switch：开始新动作时的处理
  switch (newState) {
    case 5:
    case 30:
    case 31:
      screenTick = 0;
      chainTick = 0;
      attackPose = 0;
      player.attackStep = 0;
      charge = 0;
      powerStrikeTick = 0;
      player.frame = 0;
      chainLocked = false;
      player.mode = 0;
      break;

      case 6:
      // Below 15 ticksSinceHurt the action falls back to the previous one, yet the resets below still run,
      // and the sound still plays unless the previous action was 6.
      if(player.ticksSinceHurt < 15) player.state = player.previousState;
      if(player.previousState != 6){setSfx(3);} // 只有首次进入时才播放音效
      chainTick = 0;
      attackPose=0;
      player.attackStep = 0;
      charge = 0;
      powerStrikeTick = 0;
      player.frame = 0;
      chainLocked = false;
      break;

    case 9:
      player.ticksSinceHurt=0;
      hurtTick = 0;
      charge=0;
      break;

    case 10:
      player.mode = 7;
      // Everything is unloaded before the Swa images are loaded.
      scene.freeHeroCoreImages();
      scene.loadHeroSwa();
      break;

    case 15:
      scene.loadHeroPower();
      break;
    case 16:
      scene.loadHeroWaterSwingImages();
      chainLocked = false;
      skillTick = 0;
      break;
    case 17:
      chainLocked = false;
      skillTick = 0;
      break;
    case 18:
      scene.loadHeroFireSwordImages();
      chainLocked = false;
      skillTick = 0;
      break;
    case 19:
      scene.loadHeroTwistImages();
      chainLocked = false;
      skillTick = 0;
      break;
    case 21:
      if (player.mode == 7) {
        // 目标放到玩家面向的一侧
        int dir = (player.facing == 1) ? 30 : -30;
        enemies[player.targetIndex].x = player.x + dir;
        enemies[player.targetIndex].y = player.y;
      }
      lockTicks=0;
      // swordLockStarted makes the unload and reload happen once; it stays set until resetGame clears
      // it.
      if (!swordLockStarted) {
        scene.freeHeroCoreImages();
        scene.loadHeroSwa();
        swordLockStarted=true;
      }
      break;
    case 22:
      // Only target kinds 10-14 switch to mode 7 and load the defend images; other kinds leave
      // everything as it is.
      switch(enemies[player.targetIndex].type){
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        lockStrikeTick = 0;
        player.mode = 7;
        scene.loadHeroSwaDefend();
        break;
    }
    break;
    case 25:
      // A living target goes to action 20, a defeated one to 48, and action and nextAction are
      // kept equal.
      if (enemies[player.targetIndex].hp > 0) {
        enemies[player.targetIndex].state = 20;
        enemies[player.targetIndex].action = 20;
        lockTicks = 0;
      } else {
        enemies[player.targetIndex].state = 48;
        enemies[player.targetIndex].action = 48;
      }
      player.mode = 0;
      break;
    case 26:
      player.mode = 0;
      break;
  }
}

public final void setPhase(byte newPhase){
      // previousPhase always ends up holding the phase being left; the check only skips a redundant
      // store.
      if(previousPhase != this.phase) previousPhase = this.phase;
      this.phase = newPhase;
      switch(newPhase){
        case 11:
          page = 0;
          break;
        case 13:
        // Sub-state 10 is reset without clearing enemies; any other value also clears them and
        // reloads the stage.
        if(subState == 10) subState = 0;else {subState = 0; clearEnemies();}
        break;
        case 14:
          setBgm(1);
          break;
        case 15:
        tutorialStep=0;
        break;
        case 16:
        subState = 0;
          break;
        case 4:
          saveProgress();
          // menuIndex receives the new phase value, which is always 4 here.
          menuIndex = newPhase;
          break;
        // Images are freed only when this phase is entered from 4, 23 or 33.
        case 29:
          switch(previousPhase) {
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

public final void setSubState(byte newSubState) {
// setPhase runs first, so previousPhase holds the phase active before 18 and subState is written after
// the phase change.
setPhase((byte) 18);
subState = newSubState;  // 当前子状态
  switch(newSubState){
  case 2:
    keyHeld = false;
    piecesActive = false;

    startChoice = -1;
    break;
  case 1:
    keyHeld = false;
    initPlayer();
    resetEnemySlots();
    clearEnemies();
    resetTimers();
    break;
  case 4:
    keyHeld = false;
    screenTick = 0;
    setBgm(3);
    saveProgress();
    break;
  case 5:
    setBgm(4);
    screenTick=0;
    scrollOffset = 0;
    scrollLength = 1;
    break;
  case 10:
  break;
  }
}

public final void resetTimers() {
  blinkCounter = enemyTick = enemyLiftY = lockTicks = decisionTick = 0;
}

public final void resetGame(){
  frameCount = moveTimer = chainTick = attackPose = 0;
  player.attackStep = 0;
  skillTick = lockHoldTick = lockStrikeTick = charge = powerStrikeTick = 0;
  chainLocked = false;
  player.facing = 1;
  swordLockStarted = false;
  player.mode = 0;
  player.targetIndex = 0;
  for (int i = 0; i < 3; i++) {
    fireX[i]=60;
    fireY[i] = fireImpactTick[i] = 0;
    fireLandX[i] = fireLandY[i] = 60;
    fireDelay[i]=8; fireFallStep[i]=8;
    arrowX[i] = 60;
    arrowY[i] = arrowImpactTick[i] = 0;
    arrowLandX[i] = arrowLandY[i] = 60;
    fireDelayAlt[i] = 8;
    // The Alt lanes move in steps of 10 where the main lanes use 8; all other starting values
    // match.
    arrowFallStep[i] = 10;
  }
  // With world and stageNumber both reset to 1, loadStats and loadStage use their first rows.
  world = stageNumber = 1;
  levelScore = survivalScore = 0;
  // Slots 0 and 2 share x -35, and slots 1 and 3 share x 275; the first pair sits at y 170 and the
  // second at y 210.
  spawnX[0] = -35; spawnX[1] = 275;
  spawnX[2] = -35; spawnX[3] = 275;
  spawnY[0] = spawnY[1] = 170;
  spawnY[2] = spawnY[3] = 210;

  resetTimers();
}

//玩家初始化
public final void initPlayer() {
  player.x = 120; player.y = 160;
  player.alive = true;
  player.ticksSinceHurt=16;
  player.hitTimer=0;
  player.stunTimer = 0;
  player.freezeTimer = 0;
  player.burnTimer = 0;
  player.poisonTimer = 0;
  player.slowTimer = 0;
  player.guardTimer = 0;
  player.buffTimer=0;
  loadStats();
  // Phase 16 overrides whatever loadStats chose with the same row as world 5 at stages 2-4;
  // setStats then refills hp because phase is 16.
  if(phase == 16) setStats(500, 20, 25, 30, 35, 70, 130, 90, 50, 50, 60, 60, 50, 400);
  // This request can be refused by the guards in setPlayerState, for example while action is 31 and
  // screenTick is below 7, so the position and stats above are set but the action may not become 5.
  setPlayerState(5);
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
    enemies[i].hits = 0;
    enemies[i].deathTimer = 0;
    enemies[i].respawnTimer = 0;
    enemies[i].type = 0;
  }
  for (int i=0; i<3; i++) {
    dropTypes[i] = 0;
    aimTicks[i] = 0;
  }
  parryTiming=0;
  // In phase 16 the stage tables are skipped, so enemyTypeIds, waveRemaining and enemyTotal keep
  // their previous values.
  if (phase != 16) {
     loadStage();
  }
}

/**
 * The hp the player actually has comes from maxHp.
 */
public final void setStats(int maxHp, int comboDamage1, int comboDamage2, int comboDamage3, int comboDamage4, int comboDamage5, int specialDamage1, int specialDamage2, int specialDamage3, int specialDamage4, int heavyDamage, int heavyDamageAlt, int counterDamage, int superMoveDamage) {
  player.comboDamage[0] = comboDamage1;
  player.comboDamage[1] = comboDamage2;
  player.comboDamage[2] = comboDamage3;
  player.comboDamage[3] = comboDamage4;
  player.comboDamage[4] = comboDamage5;
  player.specialDamage1 = specialDamage1;
  player.specialDamage2 = specialDamage2;
  player.specialDamage3 = specialDamage3;
  player.specialDamage4 = specialDamage4;
  player.heavyDamage = heavyDamage;
  player.heavyDamageAlt = heavyDamageAlt;
  player.counterDamage = counterDamage;
  player.superMoveDamage = superMoveDamage;
  // 只在这些情况下回满血
  if (startChoice == 10) {
    player.hp = maxHp;
  }
  if (stageNumber == 1) {
    player.hp  = maxHp;
  }
  if(phase == 16) player.hp = maxHp;
  player.maxHp = maxHp; // HP上限
}

public final void loadStage() {
  // All six slots are cleared; stages with fewer types leave zeros there, so they add nothing to
  // enemyTotal.
  for (int i = 0; i < 6; i++) {
    enemyTypeIds[i] = 0;
    waveRemaining[i] = 0;
  }
  enemyTotal = 0;
  switch (world) {
    case 1:
    bossType = 10;
    bossesLeft = 1;
    // Stages 1-3 overwrite this; any other stage keeps waveEntryCount equal to stageNumber, with
    // no types set.
    waveEntryCount = stageNumber;
    switch(stageNumber){
      case 1:
      waveEntryCount = 5;
      enemyTypeIds[0] = 2;
      waveRemaining[0] = 2;
      enemyTypeIds[1] = 8;
      waveRemaining[1] = 2;
      enemyTypeIds[2] = 5;
      waveRemaining[2] = 2;
      enemyTypeIds[3] = 9;
      waveRemaining[3] = 2;
      enemyTypeIds[4] = 3;
      waveRemaining[4] = 2;
      break;
      case 2:
      waveEntryCount = 5;
      enemyTypeIds[0] = 4;
      waveRemaining[0] = 3;
      enemyTypeIds[1] = 2;
      waveRemaining[1] = 3;
      enemyTypeIds[2] = 3;
      waveRemaining[2] = 2;
      enemyTypeIds[3] = 8;
      waveRemaining[3] = 3;
      enemyTypeIds[4] = 3;
      waveRemaining[4] = 2;
      break;
      case 3:
      waveEntryCount = 5;
      enemyTypeIds[0] = 2;
      waveRemaining[0] = 2;
      enemyTypeIds[1] = 8;
      waveRemaining[1] = 3;
      enemyTypeIds[2] = 5;
      waveRemaining[2] = 3;
      enemyTypeIds[3] = 9;
      waveRemaining[3] = 3;
      enemyTypeIds[4] = 3;
      waveRemaining[4] = 3;
      break;
    }
    break;
    
    case 2:
    bossType = 11;
    bossesLeft = 1;
    switch(stageNumber){
      case 1: 
      waveEntryCount = 3;
      enemyTypeIds[0] = 2;
      waveRemaining[0] = 9;
      enemyTypeIds[1] = 3;
      waveRemaining[1] = 8;
      enemyTypeIds[2] = 4;
      waveRemaining[2] = 3;
      break;
      case 2: 
      waveEntryCount = 4;
      enemyTypeIds[0] = 2;
      waveRemaining[0] = 6;
      enemyTypeIds[1] = 3;
      waveRemaining[1] = 8;
      enemyTypeIds[2] = 5;
      waveRemaining[2] = 2;
      enemyTypeIds[3] = 4;
      waveRemaining[3] = 9;
      break;
      case 3: 
      waveEntryCount = 4;
      enemyTypeIds[0] = 2;
      waveRemaining[0] = 5;
      enemyTypeIds[1] = 3;
      waveRemaining[1] = 7;
      enemyTypeIds[2] = 5;
      waveRemaining[2] = 8;
      enemyTypeIds[3] = 4;
      waveRemaining[3] = 5;
      break;
    }
    break;

    case 3:
    bossType = 12;
    bossesLeft = 1;
    switch(stageNumber){
      case 1:
      waveEntryCount = 4;
      enemyTypeIds[0] = 2;
      waveRemaining[0] = 5;
      enemyTypeIds[1] = 3;
      waveRemaining[1] = 5;
      enemyTypeIds[2] = 5;
      waveRemaining[2] = 10;
      enemyTypeIds[3] = 4;
      waveRemaining[3] = 10;
      break;
      case 2:
      enemyTypeIds[0] = 2;
      waveRemaining[0] = 2;
      enemyTypeIds[1] = 3;
      waveRemaining[1] = 3;
      enemyTypeIds[2] = 5;
      waveRemaining[2] = 10;
      enemyTypeIds[3] = 4;
      waveRemaining[3] = 10;
      waveEntryCount = 4;
      break;
      case 3:
      enemyTypeIds[0] = 3;
      waveRemaining[0] = 4;
      enemyTypeIds[1] = 4;
      waveRemaining[1] = 10;
      enemyTypeIds[2] = 5;
      waveRemaining[2] = 6;
      enemyTypeIds[3] = 7;
      waveRemaining[3] = 10;
      enemyTypeIds[4] = 6;
      waveRemaining[4] = 15;
      enemyTypeIds[5] = 8;
      waveRemaining[5] = 15;
      waveEntryCount = 6;
      break;
    }
    break;

    case 4:
    bossType = 13;
    bossesLeft = 1;
    switch(stageNumber){
      case 1:
      waveEntryCount = 6;
      enemyTypeIds[0] = 2;
      waveRemaining[0] = 3;
      enemyTypeIds[1] = 3;
      waveRemaining[1] = 5;
      enemyTypeIds[2] = 4;
      waveRemaining[2] = 5;
      enemyTypeIds[3] = 5;
      waveRemaining[3] = 5;
      enemyTypeIds[4] = 8;
      waveRemaining[4] = 7;
      enemyTypeIds[5] = 6;
      waveRemaining[5] = 10;
      break;
      case 2:
      enemyTypeIds[0] = 3;
      waveRemaining[0] = 10;
      enemyTypeIds[1] = 4;
      waveRemaining[1] = 5;
      enemyTypeIds[2] = 5;
      waveRemaining[2] = 5;
      enemyTypeIds[3] = 8;
      waveRemaining[3] = 10;
      enemyTypeIds[4] = 6;
      waveRemaining[4] = 20;
      waveEntryCount = 5;
      break;
      case 3:
      waveEntryCount = 6;
      enemyTypeIds[0] = 2;
      waveRemaining[0] = 3;
      enemyTypeIds[1] = 3;
      waveRemaining[1] = 5;
      enemyTypeIds[2] = 5;
      waveRemaining[2] = 2;
      enemyTypeIds[3] = 4;
      waveRemaining[3] = 5;
      enemyTypeIds[4] = 8;
      waveRemaining[4] = 10;
      enemyTypeIds[5] = 9;
      waveRemaining[5] = 10;
      break;
    }
    break;

    case 5:
    bossType = 10;
    bossesLeft = 5;
    switch(stageNumber){
      case 1: 
      waveEntryCount = 6;
      enemyTypeIds[0] = 2;
      waveRemaining[0] = 3;
      enemyTypeIds[1] = 5;
      waveRemaining[1] = 5;
      enemyTypeIds[2] = 3;
      waveRemaining[2] = 2;
      enemyTypeIds[3] = 4;
      waveRemaining[3] = 5;
      enemyTypeIds[4] = 8;
      waveRemaining[4] = 5;
      enemyTypeIds[5] = 9;
      waveRemaining[5] = 10;
      break;
      case 2:
      waveEntryCount = 6;
      enemyTypeIds[0] = 2;
      waveRemaining[0] = 3;
      enemyTypeIds[1] = 5;
      waveRemaining[1] = 2;
      enemyTypeIds[2] = 3;
      waveRemaining[2] = 5;
      enemyTypeIds[3] = 4;
      waveRemaining[3] = 5;
      enemyTypeIds[4] = 8;
      waveRemaining[4] = 10;
      enemyTypeIds[5] = 9;
      waveRemaining[5] = 10;
      break;
      case 3:
      waveEntryCount = 3;
      enemyTypeIds[0] = 3;
      waveRemaining[0] = 1;
      enemyTypeIds[1] = 8;
      waveRemaining[1] = 1;
      enemyTypeIds[2] = 9;
      waveRemaining[2] = 1;
      break;
    }
    break;
  }
    // All six slots are summed, as the wave total in updateSpawns is.
    for (int i = 0; i < 6; i++) {
      enemyTotal += waveRemaining[i];
    }
}

public final void loadStats(){
  // Stages 3 and 4 share a row in every world; a world outside 1-5 makes no setStats call
  // and leaves all stats unchanged.
  switch(world){
    case 1:
    switch(stageNumber){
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
    switch(stageNumber){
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
    switch(stageNumber){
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
    switch(stageNumber){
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
    switch(stageNumber){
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

    /**
     * Credits a defeated or removed enemy, clears its slot, then unloads the resources of its type
     * once no other enemy in slots 0 to 2 still uses that type. The type must still be set on
     * entry, because everything here branches on it.
     */
    public final void releaseEnemy(int index) {
        boolean lastOfType = true;
        if (this.phase == 16) {
            this.survivalTypeKills[this.enemies[index].type]++;
            this.survivalKills++;
            // The bonus scales with the enemy type. A type 3 kill adds 300.
            this.survivalScore += this.enemies[index].type * 100;
        } else if (this.phase == 13) {
            // In phase 13 it goes to the stage score instead. A type 12 adds 1200.
            this.levelScore += this.enemies[index].type * 100;
        }
        if (this.enemies[index].type == 1) {
            // dropTypes has 4 entries, so a type 1 enemy must sit in slots 0 to 3 or this index
            // overflows.
            this.dropTypes[index] = 0;
        }
        if (this.phase == 13) {
            // In phase 13, releasing a type 10 to 14 enemy puts slots 0 to 2 into state 48,
            // including slots already emptied.
            switch (this.enemies[index].type) {
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    int nextSlot = 0;
                    while (true) {
                        int slot = nextSlot;
                        if (slot >= 3) {
                            break;
                        } else {
                            nextSlot = slot + 1;
                            this.enemies[slot].state = 48;
                            this.enemies[slot].action = 48;
                        }
                    }
            }
        }
        // The type is read before the slot is cleared so the scan below does not find the released
        // slot itself.
        byte type = this.enemies[index].type;
        this.enemies[index].type = 0;
        // Only slots 0 to 2 are checked for another enemy of the same type. Higher slots never
        // keep a type's resources loaded.
        int otherSlot = 0;
        while (true) {
            if (otherSlot < 3) {
                if (type == this.enemies[otherSlot].type) {
                    lastOfType = false;
                    break;
                } else {
                    otherSlot++;
                }
            } else {
                break;
            }
        }
        // resources of a type are released only once no enemy of that type remains
        if (lastOfType) {
            // Each case returns, so at most one unload path runs per call.
            switch (type) {
                case 2:
                    // Types 2 and 5 are unloaded together. Releasing a 2 unloads both only when no
                    // 5 remains in slots 0 to 2. Otherwise nothing is unloaded.
                    int type5Slot = 0;
                    while (true) {
                        if (type5Slot < 3) {
                            if (5 == this.enemies[type5Slot].type) {
                                lastOfType = false;
                                break;
                            } else {
                                type5Slot++;
                            }
                        } else {
                            break;
                        }
                    }
                    if (lastOfType) {
                        this.scene.freeEnemyImages((byte) 2);
                        this.scene.freeEnemyImages((byte) 5);
                        return;
                    }
                    return;
                case 4:
                    // Every slot holding type 17 is cleared before type 4 is unloaded, across all
                    // 10 slots.
                    for (int k = 0; k < 10; k++) {
                        if (17 == this.enemies[k].type) {
                            this.enemies[k].type = 0;
                        }
                    }
                    this.scene.freeEnemyImages(type);
                    return;
                case 5:
                    // Type 5 is always unloaded here. Type 2 goes with it only if no 2 remains in
                    // slots 0 to 2.
                    int type2Slot = 0;
                    while (true) {
                        if (type2Slot < 3) {
                            if (2 == this.enemies[type2Slot].type) {
                                lastOfType = false;
                                break;
                            } else {
                                type2Slot++;
                            }
                        } else {
                            break;
                        }
                    }
                    if (lastOfType) {
                        this.scene.freeEnemyImages((byte) 2);
                    }
                    this.scene.freeEnemyImages((byte) 5);
                    return;
                case 10:
                    this.scene.freeBoss1Images();
                    return;
                case 11:
                    // Companion enemies of type 15 in slots 0 to 3 are zeroed before this boss is
                    // unloaded. Cases 12 and 13 do the same for types 18 and 16.
                    for (int k = 0; k < 4; k++) {
                        if (this.enemies[k].type == 15) {
                            this.enemies[k].type = 0;
                            this.enemies[k].x = 0;
                            this.enemies[k].y = 0;
                            this.enemies[k].baseX = 0;
                            this.enemies[k].baseY = 0;
                            this.enemies[k].state = 0;
                            this.enemies[k].action = 0;
                        }
                    }
                    this.scene.freeBoss2Images();
                    return;
                case 12:
                    for (int k = 0; k < 4; k++) {
                        if (this.enemies[k].type == 18) {
                            this.enemies[k].type = 0;
                            this.enemies[k].x = 0;
                            this.enemies[k].y = 0;
                            this.enemies[k].baseX = 0;
                            this.enemies[k].baseY = 0;
                            this.enemies[k].state = 0;
                            this.enemies[k].action = 0;
                        }
                    }
                    this.scene.freeBoss3Images();
                    return;
                case 13:
                    for (int k = 0; k < 4; k++) {
                        if (this.enemies[k].type == 16) {
                            this.enemies[k].type = 0;
                            this.enemies[k].x = 0;
                            this.enemies[k].y = 0;
                            this.enemies[k].baseX = 0;
                            this.enemies[k].baseY = 0;
                            this.enemies[k].state = 0;
                            this.enemies[k].action = 0;
                        }
                    }
                    this.scene.freeBoss4Images();
                    return;
                case 14:
                    this.scene.freeBoss5Images();
                    return;
                default:
                    this.scene.freeEnemyImages(type);
                    return;
            }
        }
    }

    /**
     * Handles a single key press, stored in pressedKey, for the fight screen. The states listed
     * first, and any running combo (hurtTick not 0), ignore input entirely. State 10 is ignored
     * only while the targeted enemy is in state 43.
     */
    public final void handlePressedInput(Graphics g) {
        if (this.player.state == 10 && this.enemies[this.player.targetIndex].state == 43) {
            return;
        }
        if (this.player.state == 24) {
            return;
        }
        if (this.player.state == 26) {
            return;
        }
        if (this.player.state == 31) {
            return;
        }
        if (this.player.state == 29) {
            return;
        }
        if (this.player.state == 30) {
            return;
        }
        if (this.player.state == 9) {
            return;
        }
        if (this.player.state == 19) {
            return;
        }
        if (this.player.state == 18) {
            return;
        }
        if (this.player.state == 17) {
            return;
        }
        if (this.player.state == 16) {
            return;
        }
        if (this.hurtTick != 0) {
            return;
        }
        if (this.player.state == 13) {
            return;
        }
        if (this.player.state == 25) {
            return;
        }
        if (this.player.state == 15) {
            return;
        }
        // Each negative FullCanvas key code is paired with a digit key code, so the keypad and
        // the arrows act alike. For example, KEY_NUM2 goes with -1 and KEY_NUM8 with -2.
        switch (this.pressedKey) {
            case -7:
                setPhase((byte) 33);
                break;
            case -6:
                // draw the current frame, remember the phase and open the pause menu
                this.scene.drawBackground(g);
                this.scene.drawShadows(g);
                this.scene.drawActors(g);
                this.scene.drawHud(g);
                // resumeState is kept when already paused, so pausing twice still returns to the
                // phase before the first pause.
                if (this.phase != 23) {
                    this.resumeState = this.phase;
                }
                setPhase((byte) 23);
                this.pauseCursor = 0;
                this.scene.drawContinueMenu(g);
                break;
            case -5:
            case KEY_NUM5:
                if (this.player.state != 9) {
                    if (this.player.state != 6) {
                        this.player.stateTime = 0;
                        if (this.player.state != 21 && this.player.state != 23) {
                            if (this.player.state != 22 && this.player.state != 10) {
                                setPlayerState(12);
                                if (!this.chainLocked) {
                                    // Each press advances the attack chain by one step, from 1 to
                                    // 5. chainLocked blocks the next advance until the animation clears
                                    // it in updateAttackPose. After step 5 the next press resets to
                                    // 0 and returns to state 5.
                                    if (this.player.attackStep < 5) {
                                        // At step 2 the chain stops advancing when the target
                                        // cannot be hit. The press still restarts state 12.
                                        if (this.player.attackStep == 2 && !canHitEnemy(this.player.targetIndex)) {
                                            this.chainLocked = true;
                                            this.chainTick = 0;
                                            break;
                                        }
                                        this.player.attackStep++;
                                        this.chainLocked = true;
                                        this.attackPose = 0;
                                    } else if (this.player.attackStep >= 5) {
                                        this.player.attackStep = 0;
                                        setPlayerState(5);
                                        this.attackPose = 0;
                                    }
                                    this.chainTick = 0;
                                    resetEnemyHitCounts();
                                    break;
                                }
                            }
                        } else if (this.charge >= 5) {
                            setPlayerState(23);
                            break;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
                break;
            case -4:
            case KEY_NUM6:
                if (this.player.state != 22 && this.player.state != 10) {
                    if (this.player.state == 6) {
                        return;
                    }
                    if (this.player.state == 9) {
                        return;
                    }
                    if (this.player.state == 10) {
                        return;
                    }
                    if (this.player.state != 21 && this.player.state != 23 && this.player.state != 25 && this.player.state != 14) {
                        // A press away from the current facing only turns the player and drops the
                        // attack chain. Moving in that direction takes a second press.
                        if (this.player.facing == 1) {
                            this.player.x += 8;
                            // The 8 px step is reverted when baseX is past 240 - width - 10,
                            // keeping a 10 px margin at the right edge.
                            if (this.player.baseX > (240 - this.player.width) - 10) {
                                this.player.x -= 8;
                            }
                            setPlayerState(2);
                        } else if (this.player.facing == 0) {
                            this.player.facing = 1;
                            this.player.attackStep = 0;
                            this.attackPose = 0;
                            this.chainLocked = false;
                        }
                        this.player.stateTime = 0;
                    }
                    break;
                } else {
                    return;
                }
            case -3:
            case KEY_NUM4:
                if (this.player.state != 22 && this.player.state != 10) {
                    if (this.player.state == 6) {
                        return;
                    }
                    if (this.player.state == 9) {
                        return;
                    }
                    if (this.player.state == 10) {
                        return;
                    }
                    if (this.player.state != 21 && this.player.state != 23 && this.player.state != 25 && this.player.state != 14) {
                        if (this.player.facing == 0) {
                            this.player.x -= 8;
                            // The matching left-edge margin: the step is reverted when baseX is
                            // 10 or less.
                            if (this.player.baseX <= 10) {
                                this.player.x += 8;
                            }
                            setPlayerState(1);
                        } else if (this.player.facing == 1) {
                            this.player.facing = 0;
                            this.player.attackStep = 0;
                            this.attackPose = 0;
                            this.chainLocked = false;
                        }
                        this.player.stateTime = 0;
                    }
                    break;
                } else {
                    return;
                }
            case -2:
            case KEY_NUM8:
                if (this.player.state != 22 && this.player.state != 10) {
                    if (this.player.state == 6) {
                        return;
                    }
                    if (this.player.state == 9) {
                        return;
                    }
                    if (this.player.state == 10) {
                        return;
                    }
                    if (this.player.state != 21 && this.player.state != 23 && this.player.state != 25) {
                        setPlayerState(4);
                        this.player.y += 5;
                        this.player.attackStep = 0;
                        this.attackPose = 0;
                        this.chainLocked = false;
                        this.player.stateTime = 0;
                    }
                    break;
                } else {
                    // Down while in state 22 or 10 is a block. parryTiming grows by 10 per press
                    // and is reset to 0 after either outcome. From 0 a press gives 10, a plain
                    // block. From 4 or more it reaches 14 or above, a counter.
                    setPlayerState(24);
                    this.parryTiming += 10;
                    if (this.parryTiming >= 14) {
                        switch (this.enemies[this.player.targetIndex].type) {
                            case 11:
                                this.enemies[this.player.targetIndex].state = 21;
                                this.enemies[this.player.targetIndex].action = 21;
                                // A type 11 target is turned to face the other way when countered.
                                this.enemies[this.player.targetIndex].facing = this.enemies[this.player.targetIndex].facing == 0 ? (byte) 1 : (byte) 0;
                                break;
                            case 13:
                                this.enemies[this.player.targetIndex].state = 21;
                                this.enemies[this.player.targetIndex].action = 21;
                                break;
                        }
                        this.enemies[this.player.targetIndex].hitTimer = 0;
                        this.parryTiming = 0;
                        this.scene.drawOutlinedString("'Counter!!!'", this.player.baseX, this.player.baseY, 11862016, 16777060, 20, g);
                        break;
                    } else if (this.parryTiming <= 13 && this.parryTiming >= 10) {
                        switch (this.enemies[this.player.targetIndex].type) {
                            case 10:
                            case 11:
                            case 13:
                                this.enemies[this.player.targetIndex].state = 36;
                                this.enemies[this.player.targetIndex].action = 36;
                                this.scene.drawLineEffect(g, this.player.targetIndex, 4);
                                // endSwordLock sets state 5 first; setPlayerState(31) then overrides it,
                                // so this order matters.
                                endSwordLock();
                                setPlayerState(31);
                                break;
                            case 12:
                            case 14:
                                this.enemies[this.player.targetIndex].state = 45;
                                this.enemies[this.player.targetIndex].action = 45;
                                this.scene.drawLineEffect(g, this.player.targetIndex, 4);
                                break;
                        }
                        this.parryTiming = 0;
                        break;
                    }
                }
                break;
            case -1:
            case KEY_NUM2:
                if (this.player.state != 22 && this.player.state != 10) {
                    if (this.player.state == 6) {
                        return;
                    }
                    if (this.player.state == 9) {
                        return;
                    }
                    if (this.player.state == 10) {
                        return;
                    }
                    if (this.player.state != 21 && this.player.state != 23 && this.player.state != 25) {
                        setPlayerState(3);
                        this.player.y -= 5;
                        this.player.attackStep = 0;
                        this.attackPose = 0;
                        this.chainLocked = false;
                        this.player.stateTime = 0;
                    }
                    break;
                } else {
                    return;
                }
            case KEY_NUM1:
            case KEY_NUM3:
                if (this.player.state != 22 && this.player.state != 10) {
                    if (this.player.state == 6) {
                        return;
                    }
                    if (this.player.state == 9) {
                        return;
                    }
                    if (this.player.state == 10) {
                        return;
                    }
                    if (this.player.state != 21 && this.player.state != 23 && this.player.state != 24) {
                        // The special move consumes specialReady. Pressing again does nothing
                        // until the flag is set elsewhere.
                        if (this.player.specialReady) {
                            setPlayerState(13);
                            setSfx(2);
                            this.player.specialReady = false;
                        }
                    }
                    break;
                } else {
                    return;
                }
        }
        // The player's vertical position is kept within 70 to 299 after every handled key.
        if (this.player.y <= 70) {
            this.player.y = 70;
        }
        if (this.player.y >= 299) {
            this.player.y = 299;
        }
    }

    /**
     * Clears lockTimer on every occupied enemy slot. Empty slots (type 0) are left as they are.
     */
    public final void resetEnemyHitCounts() {
        for (int idx = 0; idx < 10; idx++) {
            if (this.enemies[idx].type != 0) {
                this.enemies[idx].hits = 0;
            }
        }
    }

    /**
     * Handles a key held down, stored in heldKey, and runs only while keyHeld. It is blocked in more
     * states than the press handler, and also once the attack chain has reached step 5.
     */
    public final void handleHeldInput() {
        if (this.player.state == 10) {
            return;
        }
        if (this.player.state == 31) {
            return;
        }
        if (this.player.state == 29) {
            return;
        }
        if (this.player.state == 30) {
            return;
        }
        if (this.player.state == 19) {
            return;
        }
        if (this.player.state == 18) {
            return;
        }
        if (this.player.state == 17) {
            return;
        }
        if (this.player.state == 16) {
            return;
        }
        if (this.player.state == 6) {
            return;
        }
        if (this.player.state == 9) {
            return;
        }
        if (this.hurtTick != 0) {
            return;
        }
        if (this.player.state == 13) {
            return;
        }
        if (this.player.state == 21) {
            return;
        }
        if (this.player.state == 23) {
            return;
        }
        if (this.player.state == 25) {
            return;
        }
        if (this.player.state == 22) {
            return;
        }
        if (this.player.state == 24) {
            return;
        }
        if (this.player.state == 26) {
            return;
        }
        if (this.player.state == 15) {
            return;
        }
        if (this.player.attackStep >= 5) {
            return;
        }
        if (this.keyHeld) {
            switch (this.heldKey) {
                case -5:
                case KEY_NUM5:
                    this.player.stateTime = 0;
                    // Holding fire with charge above 2 enters state 14. updateStateTimers resets
                    // charge to 0 when that state ends.
                    if (this.charge > 2) {
                        this.attackPose = 0;
                        this.chainLocked = false;
                        setPlayerState(14);
                        break;
                    }
                    break;
                case -4:
                case KEY_NUM6:
                    if (this.player.state != 21 && this.player.state != 23 && this.player.state != 25 && this.player.state != 14) {
                        if (this.player.facing == 1) {
                            this.player.x += 8;
                            if (this.player.baseX > (240 - this.player.width) - 10) {
                                this.player.x -= 8;
                            }
                            setPlayerState(2);
                        } else if (this.player.facing == 0) {
                            this.player.facing = 1;
                            this.player.attackStep = 0;
                            this.attackPose = 0;
                            this.chainLocked = false;
                        }
                        this.player.stateTime = 0;
                        // Setting pressedKey to 0 matches no case in handlePressedInput, so that
                        // handler does not move the player for the same key as well.
                        this.pressedKey = 0;
                    }
                    break;
                case -3:
                case KEY_NUM4:
                    if (this.player.state != 21 && this.player.state != 23 && this.player.state != 25 && this.player.state != 14) {
                        if (this.player.facing == 0) {
                            this.player.x -= 8;
                            if (this.player.baseX <= 10) {
                                this.player.x += 8;
                            }
                            setPlayerState(1);
                        } else if (this.player.facing == 1) {
                            this.player.facing = 0;
                            this.player.attackStep = 0;
                            this.attackPose = 0;
                            this.chainLocked = false;
                        }
                        this.player.stateTime = 0;
                        this.pressedKey = 0;
                    }
                    break;
                case -2:
                case KEY_NUM8:
                    if (this.player.state != 21 && this.player.state != 23 && this.player.state != 25) {
                        setPlayerState(4);
                        this.player.y += 5;
                        this.player.attackStep = 0;
                        this.attackPose = 0;
                        this.chainLocked = false;
                        this.player.stateTime = 0;
                    }
                    break;
                case -1:
                case KEY_NUM2:
                    if (this.player.state != 21 && this.player.state != 23 && this.player.state != 25) {
                        setPlayerState(3);
                        this.player.y -= 5;
                        this.player.attackStep = 0;
                        this.attackPose = 0;
                        this.chainLocked = false;
                        this.player.stateTime = 0;
                    }
                    break;
            }
        }
        if (this.player.y <= 70) {
            this.player.y = 70;
        }
        if (this.player.y >= 299) {
            this.player.y = 299;
        }
    }

    /**
     * Moves the player by addX, where a negative value moves left. The move is reverted when
     * screenX falls outside the 10 px side margins.
     */
    public final void shiftPlayer(int addX) {
        this.player.x += addX;
        if (this.player.baseX > (240 - this.player.width) - 10) {
            this.player.x -= addX;
        }
        if (this.player.baseX <= 10) {
            this.player.x -= addX;
        }
    }

    /**
     * Sets attackPose from the chain step and the frames spent in state 12, counted in chainTick.
     * The frame that clears chainLocked is the first one that accepts the next chain press. A negative
     * chainTick changes nothing.
     */
    public final void updateAttackPose() {
        switch (this.player.attackStep) {
            case 1:
            case 2:
                if (this.chainTick == 0) {
                    this.attackPose = 2;
                    return;
                } else if (this.chainTick >= 1) {
                    this.attackPose = 1;
                    this.chainLocked = false;
                    return;
                } else {
                    return;
                }
            case 3:
                if (this.chainTick == 0) {
                    this.attackPose = 3;
                    return;
                } else if (this.chainTick == 1) {
                    this.attackPose = 8;
                    return;
                } else if (this.chainTick >= 2) {
                    this.attackPose = 0;
                    this.chainLocked = false;
                    return;
                } else {
                    return;
                }
            case 4:
                if (this.chainTick == 0) {
                    this.attackPose = 5;
                    return;
                } else if (this.chainTick == 1) {
                    this.attackPose = 3;
                    return;
                } else if (this.chainTick == 2) {
                    this.attackPose = 4;
                    return;
                } else if (this.chainTick >= 3) {
                    this.attackPose = 0;
                    this.chainLocked = false;
                    return;
                } else {
                    return;
                }
            case 5:
                if (this.chainTick == 0) {
                    // Step 5 lunges 8 px toward the facing direction on its first two frames, for
                    // 16 px in all, subject to the screen margins.
                    shiftPlayer(this.player.facing == 1 ? 8 : -8);
                    this.attackPose = 6;
                    return;
                } else if (this.chainTick == 1) {
                    shiftPlayer(this.player.facing == 1 ? 8 : -8);
                    this.attackPose = 7;
                    return;
                } else if (this.chainTick == 2) {
                    this.attackPose = 8;
                    return;
                } else if (this.chainTick >= 3) {
                    this.chainLocked = false;
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Advances per-tick timers for the player's current state and always bumps ticksSinceHurt, except
     * when state 30 hands over to 29.
     */
    public final void updateStateTimers() {
        switch (this.player.state) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
                // Move states last three ticks: stateTime 3 is the first value above 2. They then
                // return to idle state 5 with every counter cleared.
                if (this.player.stateTime > 2) {
                    this.chainLocked = false;
                    setPlayerState(5);
                    for (int i = 0; i < this.keyHistory.length; i++) {
                        this.keyHistory[i] = 0;
                    }
                    break;
                }
                break;
            case 9:
                this.hurtTick++;
                // The third tick of state 9 ends the round. Every tick of state 9 also bumps
                // hurtTick, which blocks all input while nonzero.
                if (this.hurtTick == 3) {
                    endSwordLock();
                    break;
                }
                break;
            case 12:
                // chainTick counts the frames spent in state 12 for updateAttackPose. It is zeroed
                // when the state ends after stateTime passes 5.
                this.chainTick++;
                if (this.player.stateTime > 5) {
                    this.chainTick = 0;
                    this.attackPose = 0;
                    this.chainLocked = false;
                    setPlayerState(5);
                    for (int i = 0; i < this.keyHistory.length; i++) {
                        this.keyHistory[i] = 0;
                    }
                    break;
                }
                break;
            case 13:
            case 16:
            case 17:
            case 18:
            case 19:
                this.skillTick++;
                break;
            case 14:
                if (this.player.stateTime > 4) {
                    setPlayerState(5);
                    this.charge = 0;
                    for (int i = 0; i < this.keyHistory.length; i++) {
                        this.keyHistory[i] = 0;
                    }
                    break;
                }
                break;
            case 15:
                this.powerStrikeTick++;
                if (this.powerStrikeTick >= 5) {
                    this.charge = 0;
                    this.powerStrikeTick = 0;
                    setPlayerState(5);
                    break;
                }
                break;
            case 21:
                this.lockHoldTick++;
                break;
            case 23:
            case 24:
                this.lockStrikeTick++;
                break;
            case 25:
            case 26:
                this.lockStrikeTick++;
                // After the increment, lockStrikeTick is at least 3 in states 25 and 26.
                if (this.lockStrikeTick < 3) {
                    this.lockStrikeTick = 3;
                    break;
                }
                break;
            case 30:
                // screenTick counts up to 7, then state 29 is set directly rather than through
                // setPlayerState, and the return skips the ticksSinceHurt increment.
                if (this.screenTick >= 7) {
                    this.player.state = 29;
                    setSubState((byte) 4);
                    return;
                } else {
                    this.screenTick++;
                    break;
                }
            case 31:
                // Pushback in the target's facing direction shrinks over depths 0 to 3: 12, 7, 3
                // and 2 px, so 24 px in all. Depths 4 to 6 do not move the player. Depth 6
                // restarts the ticksSinceHurt count, and screenTick 7 goes back to idle.
                int offset = 0;
                switch (this.screenTick) {
                    case 0:
                        offset = this.enemies[this.player.targetIndex].facing == 0 ? -12 : 12;
                        break;
                    case 1:
                        offset = this.enemies[this.player.targetIndex].facing == 0 ? -7 : 7;
                        break;
                    case 2:
                        offset = this.enemies[this.player.targetIndex].facing == 0 ? -3 : 3;
                        break;
                    case 3:
                        offset = this.enemies[this.player.targetIndex].facing == 0 ? -2 : 2;
                        break;
                    case 6:
                        this.player.ticksSinceHurt = 0;
                        break;
                    case 7:
                        setPlayerState(5);
                        break;
                }
                shiftPlayer(offset);
                this.screenTick++;
                break;
        }
        this.player.ticksSinceHurt++;
    }

    /**
     * Ends the current exchange: combo counters, charge and the attack chain are cleared, resources
     * are reloaded, and the player goes idle. player.targetIndex must point at a valid slot, since
     * that enemy is put into state 20.
     */
    public final void endSwordLock() {
        this.hurtTick = 0;
        this.lockHoldTick = 0;
        this.lockStrikeTick = 0;
        this.charge = 0;
        this.player.attackStep = 0;
        this.swordLockStarted = false;
        this.scene.freeHeroSwa();
        this.scene.loadHeroImages();
        setPlayerState(5);
        this.enemies[this.player.targetIndex].state = 20;
        this.enemies[this.player.targetIndex].action = 20;
    }

    /**
     * Stores each occupied enemy's offset to the player, as player minus enemy. Type 15 is shifted
     * a further 49 px against its facing, so with facing 0 a raw 10 becomes 59.
     */
    public final void updateEnemyDistances() {
        for (int idx = 0; idx < 10; idx++) {
            if (this.enemies[idx].type != 0) {
                if (this.enemies[idx].type != 15) {
                    this.enemies[idx].dx = this.player.x - this.enemies[idx].x;
                    this.enemies[idx].dy = this.player.y - this.enemies[idx].y;
                } else {
                    this.enemies[idx].dx = this.player.x - this.enemies[idx].x;
                    this.enemies[idx].dy = this.player.y - this.enemies[idx].y;
                    this.enemies[idx].dx += this.enemies[idx].facing == 0 ? 49 : -49;
                }
            }
        }
    }

    public final void updateFallingShot(int idx, byte enemyType) {
        Sprite enemy = this.enemies[idx];
        int side;

        switch (enemyType) {
            case 6:
                // Types 6 and 7 run the same cycle on two separate sets of arrays. Type 6 uses fireX,
                // fireY, fireLandX, fireLandY, fireImpactTick, fireDelay and fireFallStep. Type 7 uses
                // arrowX, arrowY, arrowLandX, arrowLandY, arrowImpactTick, fireDelayAlt and arrowFallStep. While
                // the target y is above the counter, the sprite is pinned at (start x - 9, target
                // y) and the counter grows by the step. Example: fireLandY = 40 and fireFallStep = 12
                // pin it for 4 calls (12, 24, 36, 48).
                if (this.fireLandY[idx] > this.fireY[idx]) {
                    this.fireY[idx] += this.fireFallStep[idx];
                    enemy.x = this.fireLandX[idx] - 9;
                    enemy.y = this.fireLandY[idx];
                } else {
                    this.fireImpactTick[idx]++;
                    // Once the counter has passed the target, each call bumps fireImpactTick. The third
                    // such call re-aims the shooter instead of running the contact check, so
                    // contact can only hit on the first two calls.
                    if (this.fireImpactTick[idx] >= 3) {
                        // Reset setelah 3 kali
                        this.fireX[idx] = this.player.x + (this.nextRandom() % 30);
                        this.fireY[idx] = 0;
                        this.fireLandX[idx] = this.fireX[idx];

                        // Atur posisi Y acak
                        side = this.nextRandom() % 2;
                        if (side == 0) {
                            this.fireLandY[idx] = this.player.y + (this.nextRandom() % 10);
                        } else if (side == 1) {
                            this.fireLandY[idx] = this.player.y - (this.nextRandom() % 10);
                        }

                        this.fireImpactTick[idx] = 0;
                        // Both delays are re-rolled as 10 plus nextRandom() % 5, which gives 10 to
                        // 14 when nextRandom() is non-negative.
                        this.fireDelay[idx] = 10 + (this.nextRandom() % 5);
                        this.fireFallStep[idx] = 10 + (this.nextRandom() % 5);
                        // resetEnemy runs only after the new position and timings are stored.
                        this.releaseEnemy(idx);
                    } else {
                        // Cek jarak ke player
                        if (Math.abs(enemy.dx) <= 10 && Math.abs(enemy.dy) <= 5) {
                            if (this.player.state != 23 && this.player.state != 21 && this.player.state != 25) {
                                if (this.player.ticksSinceHurt >= 15) {
                                    this.setPlayerState(31);
                                    // The 10 hp loss is not clamped here, so hp can drop below
                                    // zero.
                                    this.player.hp -= 10;
                                }
                            }
                        }
                    }
                }
                break;
            case 7:
                if (this.arrowLandY[idx] > this.arrowY[idx]) {
                    this.arrowY[idx] += this.arrowFallStep[idx];
                    enemy.x = this.arrowLandX[idx] - 9;
                    enemy.y = this.arrowLandY[idx];
                } else {
                    this.arrowImpactTick[idx]++;
                    // Same three-count re-aim as type 6, applied to the alternate arrays.
                    if (this.arrowImpactTick[idx] >= 3) {
                        // Reset setelah 3 kali
                        this.arrowX[idx] = this.player.x + (this.nextRandom() % 30);
                        this.arrowY[idx] = 0;
                        this.arrowLandX[idx] = this.arrowX[idx];

                        // Atur posisi Y acak
                        side = this.nextRandom() % 2;
                        if (side == 0) {
                            this.arrowLandY[idx] = this.player.y + (this.nextRandom() % 10);
                        } else if (side == 1) {
                            this.arrowLandY[idx] = this.player.y - (this.nextRandom() % 10);
                        }

                        this.arrowImpactTick[idx] = 0;
                        this.fireDelayAlt[idx] = 10 + (this.nextRandom() % 5);
                        this.arrowFallStep[idx] = 10 + (this.nextRandom() % 5);
                        this.releaseEnemy(idx);
                    } else {
                        // Cek jarak ke player
                        if (Math.abs(enemy.dx) <= 10 && Math.abs(enemy.dy) <= 5) {
                            if (this.player.state != 23 && this.player.state != 21 && this.player.state != 25) {
                                if (this.player.ticksSinceHurt >= 15) {
                                    this.setPlayerState(31);
                                    this.player.hp -= 10;
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Per-tick state machine for one enemy. State 20 is the hub that most branches fall back to.
     * Any state not listed also lands in 20.
     */
    public final void updateItemCarrier(int idx) {
        Sprite enemy = this.enemies[idx];
        int interval;
        int choice;

        switch (enemy.state) {
            case 1:
                // Pilih aksi acak setiap (offset + 5) frame
                interval = this.getExtraDecisionDelay(idx);
                interval += 5;

                // A new action is picked only on frames that are a multiple of offset + 5.
                // Example: an offset of 3 picks every 8th frame. Between picks, the action is
                // kept.
                if (this.decisionTick % interval == 0) {
                    // Given a uniform draw, actions 2 and 3 each get a third of picks, and actions
                    // 4, 6 and 7 each get a ninth.
                    switch (choice = this.nextRandom() % 3) {
                        case 0:
                            enemy.action = 2;
                            break;
                        case 1:
                            enemy.action = 3;
                            break;
                        case 2:
                            switch (choice = this.nextRandom() % 3) {
                                case 0:
                                    enemy.action = 4;
                                    break;
                                case 1:
                                    enemy.action = 6;
                                    break;
                                case 2:
                                    enemy.action = 7;
                                    break;
                            }
                            break;
                    }
                }
                break;
            case 20:
                // A coin flip decides between moving back to state 1 and staying in 20, so the
                // roll repeats every tick until it succeeds.
                if ((choice = this.nextRandom() % 10) < 5) {
                    enemy.state = 1;
                    enemy.action = 1;
                    break;
                }

                enemy.state = 20;
                enemy.action = 20;
                break;
            case 21:
                switch (enemy.action) {
                    case 23:
                        // recoilTicks is not cleared in this method, so it must start below 10 for
                        // the wait to last.
                        ++enemy.recoilTicks;

                        if (enemy.recoilTicks >= 10) {
                            enemy.state = 20;
                            enemy.action = 20;
                        }
                        break;
                    case 26:
                        enemy.action = 26;

                        // Unlike the other step methods, this one does not remove the enemy when
                        // enemyTick reaches 7. It turns into a drop (state 48), which keeps action 26
                        // until the next tick sets 48.
                        if (this.enemyTick >= 7) {
                            // Berubah ke status item drop
                            enemy.state = 48;
                        }
                        break;
                    case 30:
                    // Actions 30 and 31 leave the state as it is, so it holds until something else
                    // changes it.
                    case 31:
                        break;
                    case 32:
                        // enemyLiftY is cleared before the enemy returns to state 20.
                        this.enemyLiftY = 0;
                        enemy.state = 20;
                        enemy.action = 20;
                        break;
                    default:
                        enemy.state = 20;
                        enemy.action = 20;
                }
                break;
            case 48:
                enemy.state = 48;
                enemy.action = 48;

                // Player mengambil item bila cukup dekat
                if ((this.player.state == 1 || this.player.state == 2 || this.player.state == 3 || this.player.state == 4)
                        && Math.abs(enemy.dx) < 25 && Math.abs(enemy.dy) < 10) {
                    // dropTypes has 4 slots, so only enemies 0 to 3 can reach this read. Any type
                    // other than 1 or 2 removes the drop without granting anything.
                    if (this.dropTypes[idx] == 1) {
                        // item + hp
                        this.player.hp += 100;

                        // Healing is capped at maxHp. Example: hp 950 with maxHp 1000 ends at
                        // 1000, not 1050.
                        if (this.player.hp > this.player.maxHp) {
                            this.player.hp = this.player.maxHp;
                        }

                        // pickupNotice records which drop was taken, with 1 for healing and 2 for
                        // invulnerability.
                        this.pickupNotice = 1;
                    } else if (this.dropTypes[idx] == 2) {
                        // item invincible
                        this.player.specialReady = true;
                        this.pickupNotice = 2;
                    }

                    this.releaseEnemy(idx);
                }

                // An untouched drop is removed once timer passes 40. timer is not
                // advanced in this method.
                if (this.enemies[idx].timer > 40) {
                    this.releaseEnemy(idx);
                    this.enemies[idx].timer = 0;
                }
                break;
            default:
                enemy.state = 20;
                enemy.action = 20;
        }
    }

    /**
     * Same machine as updateItemCarrier with a wider action set, a shooting state and a hit state.
     */
    public final void updateSwordEnemy(int idx) {
        Sprite enemy = enemies[idx];
        int interval;
        int choice;
        switch (enemy.state) {
            case 1:
                // Pilih aksi acak setiap (offset + 5) frame
                interval = getExtraDecisionDelay(idx) + 5;
                if (decisionTick % interval == 0) {
                    // Six outcomes, adding actions 9, 10 and 5 to those of updateItemCarrier.
                    choice = nextRandom() % 6;
                    switch (choice) {
                        case 0:
                            enemy.action = 2;
                            break;
                        case 1:
                            enemy.action = 3;
                            break;
                        case 2:
                            interval = nextRandom() % 3;

                            if (interval == 0) {
                                enemy.action = 4;
                                break;
                            }
                            if (interval == 1) {
                                enemy.action = 6;
                                break;
                            }
                            if (interval == 2) {
                                enemy.action = 7;
                                break;
                            }
                            break;
                        case 3:
                            enemy.action = 9;
                            break;
                        case 4:
                            enemy.action = 10;
                            break;
                        case 5:
                            enemy.action = 5;
                            break;
                    }
                }
                break;
            case 20:
                // Unlike the other step methods, there is no coin flip here, so state 20 always
                // returns to 1 on the next tick.
                enemy.state = 1;
                enemy.action = 1;
                break;
            case 21:
                switch (enemy.action) {
                    case 23:
                        enemy.recoilTicks++;
                        if (enemy.recoilTicks >= 10) {
                            enemy.state = 20;
                            enemy.action = 20;
                        }
                        break;
                    case 26:
                        enemy.action = 26;
                        if (enemyTick >= 7) {
                            // Here action 26 removes the enemy outright once enemyTick reaches 7,
                            // leaving no drop.
                            releaseEnemy(idx);
                        }
                        break;
                    case 27:
                        // The hit lands only once enemyTick passes 8. The enemy then waits in state 22
                        // with timer restarted.
                        if (enemyTick > 8) {
                            enemy.timer = 0;
                            enemy.state = 22;

                            // Kurangi hp monster sebesar setengah speed player
                            enemy.hp = enemy.hp - (player.counterDamage / 2);
                            setSfx(8);
                            break;
                        }
                        enemy.action = 27;
                        break;
                    case 30:
                    case 31:
                        break;
                    case 32:
                        enemyLiftY = 0;
                        enemy.state = 20;
                        enemy.action = 20;
                        break;
                    default:
                        enemy.state = 20;
                        enemy.action = 20;
                }
                break;
            case 22:
                // Setelah timer lewat 8, kembali ke state 20
                if (enemy.timer > 8) {
                    enemy.state = 20;
                    enemy.action = 20;
                    // timer is cleared on leaving, so the next state 22 wait starts from
                    // zero.
                    enemy.timer = 0;
                }
                break;
            case 35:
                // The nearby-sprite count is checked before shooting. With 2 or more nearby, the
                // enemy drops to state 1 with action 3 instead of firing.
                choice = countEnemiesNearHero();
                if (choice >= 2) {
                    enemy.state = 1;
                    enemy.action = 3;

                    break;
                }

                // The enemy keeps shooting only while shouldEnemyAttack allows it. Otherwise it falls
                // back to state 20.
                if (shouldEnemyAttack(idx)) {
                    enemy.state = 35;
                    enemy.action = 35;
                    break;
                }

                enemy.state = 20;
                enemy.action = 20;
                break;
            case 48:

                enemy.state = 48;
                enemy.action = 48;

                // Reset setelah timer lewat 11
                if (enemy.timer > 11) {
                    releaseEnemy(idx);
                    enemies[idx].timer = 0;
                }
                break;
            default:
                enemy.state = 20;
                enemy.action = 20;
                break;
        }
    }

    /**
     * Same machine as updateSwordEnemy with seven actions. Unknown states are left unchanged instead of
     * being forced to 20.
     */
    public final void updateSpearEnemy(int idx) {
        Sprite enemy = enemies[idx];
        int interval;
        int choice;
        switch (enemy.state) {
            case 1:
                // Pilih aksi acak setiap (offset + 5) frame
                interval = getExtraDecisionDelay(idx) + 5;
                if (decisionTick % interval == 0) {
                    // Seven outcomes, adding actions 11 and 12 to those of updateSwordEnemy.
                    choice = nextRandom() % 7;
                    switch (choice) {
                        case 0:
                            enemy.action = 2;
                            break;
                        case 1:
                            enemy.action = 3;
                            break;
                        case 2:
                            interval = nextRandom() % 3;
                            if (interval == 0) {
                                enemy.action = 4;
                                break;
                            }
                            if (interval == 1) {
                                enemy.action = 6;
                                break;
                            }
                            if (interval == 2) {
                                enemy.action = 7;
                                break;
                            }
                            break;
                        case 3:
                            enemy.action = 9;
                            break;
                        case 4:
                            enemy.action = 10;
                            break;
                        case 5:
                            enemy.action = 11;
                            break;
                        case 6:
                            enemy.action = 12;
                            break;
                    }
                }
                break;
            case 20:
                choice = nextRandom() % 10;
                if (choice < 5) {
                    enemy.state = 1;
                    enemy.action = 1;
                    break;
                }
                enemy.state = 20;
                enemy.action = 20;
                break;
            case 21:
                switch (enemy.action) {
                    case 23:
                        enemy.recoilTicks++;
                        if (enemy.recoilTicks >= 10) {
                            enemy.state = 20;
                            enemy.action = 20;
                        }
                        break;
                    case 26:
                        enemy.action = 26;
                        if (enemyTick >= 7) {
                            releaseEnemy(idx);
                        }
                        break;
                    case 27:
                        if (enemyTick > 8) {
                            enemy.timer = 0;
                            enemy.state = 22;
                            // Unlike updateSwordEnemy, updateShieldEnemy and updateBowEnemy, no sound effect is
                            // played when this hit lands.
                            enemy.hp = enemy.hp - (player.counterDamage / 2);
                            break;
                        }
                        enemy.action = 27;
                        break;
                    case 30:
                    case 31:
                        break;
                    case 32:
                        enemyLiftY = 0;
                        enemy.state = 20;
                        enemy.action = 20;
                        break;
                    default:
                        enemy.state = 20;
                        enemy.action = 20;
                }
                break;
            case 22:
                // Setelah timer lewat 8, kembali ke state 20
                if (enemy.timer > 8) {
                    enemy.state = 20;
                    enemy.action = 20;
                    enemy.timer = 0;
                }
                break;
            case 35:
                // No nearby-sprite check here. Only shouldEnemyAttack decides between staying in 35
                // and falling back to 20.
                if (shouldEnemyAttack(idx)) {
                    enemy.state = 35;
                    enemy.action = 35;
                } else {
                    enemy.state = 20;
                    enemy.action = 20;
                }
                break;
            case 48:
                // Reset setelah timer lewat 11
                if (enemy.timer > 11) {
                    releaseEnemy(idx);
                    enemies[idx].timer = 0;
                    break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same machine as updateSpearEnemy, except that state 48 is a shield and unknown states are logged.
     */
    public final void updateShieldEnemy(int idx) {
        Sprite enemy = this.enemies[idx];
        int interval;
        int choice;
        switch (enemy.state) {
            case 1:
                // Pilih aksi acak setiap (offset + 5) frame
                interval = this.getExtraDecisionDelay(idx) + 5;
                if (this.decisionTick % interval == 0) {
                    choice = this.nextRandom() % 7;
                    switch (choice) {
                        case 0:
                            enemy.action = 2;
                            break;
                        case 1:
                            enemy.action = 3;
                            break;
                        case 2:
                            switch (choice = this.nextRandom() % 3) {
                                case 0:
                                    enemy.action = 4;
                                    break;
                                case 1:
                                    enemy.action = 6;
                                    break;
                                case 2:
                                    enemy.action = 7;
                                    break;
                            }
                            break;
                        case 3:
                            enemy.action = 9;
                            break;
                        case 4:
                            enemy.action = 10;
                            break;
                        case 5:
                            enemy.action = 11;
                            break;
                        case 6:
                            enemy.action = 12;
                            break;
                    }
                }
                break;
            case 20:
                if ((choice = this.nextRandom() % 10) < 5) {
                    enemy.state = 1;
                    enemy.action = 1;
                    break;
                }
                enemy.state = 20;
                enemy.action = 20;
                break;
            case 21:
                switch (enemy.action) {
                    case 23:
                        ++enemy.recoilTicks;
                        if (enemy.recoilTicks >= 10) {
                            enemy.state = 20;
                            enemy.action = 20;
                        }
                        break;
                    case 26:
                        enemy.action = 26;
                        if (this.enemyTick >= 7) {
                            this.releaseEnemy(idx);
                        }
                        break;
                    case 27:
                        if (this.enemyTick > 8) {
                            enemy.timer = 0;
                            enemy.state = 22;
                            // Kurangi hp monster sebesar setengah speed player
                            enemy.hp = enemy.hp - (this.player.counterDamage / 2);
                            this.setSfx(8);
                            break;
                        }
                        enemy.action = 27;
                        break;
                    case 30:
                    case 31:
                        break;
                    case 32:
                        this.enemyLiftY = 0;
                        enemy.state = 20;
                        enemy.action = 20;
                        break;
                    default:
                        enemy.state = 20;
                        enemy.action = 20;
                }
                break;
            case 22:
                // Setelah timer lewat 8, kembali ke state 20
                if (enemy.timer > 8) {
                    enemy.state = 20;
                    enemy.action = 20;
                    enemy.timer = 0;
                }
                break;
            case 35:
                if (this.shouldEnemyAttack(idx)) {
                    enemy.state = 35;
                    enemy.action = 35;
                    break;
                }
                enemy.state = 20;
                enemy.action = 20;
                break;
            // Nothing here leaves state 48. Each tick re-sets type 2 and puts hp back at
            // 100, so damage taken in between does not stay.
            case 48: // MODE SHIELD (PERISAI)
                enemy.type = 2;
                enemy.hp = 100;
                break;
            default:
                // Unknown states are only logged with their state and action. The sprite's state
                // is left unchanged.
                this.scene.log(new StringBuffer().append("error ctl shild mode [")
                        .append(enemy.state)
                        .append("/")
                        .append(enemy.action)
                        .append("]")
                        .toString());
                break;
        }
    }

    /**
     * Same machine as updateItemCarrier for action choice. Its shooting state also depends on the
     * player's state.
     */
    public final void updateBowEnemy(int idx) {
        Sprite enemy = this.enemies[idx];
        int interval;
        int choice;
        switch (enemy.state) {
            case 1:
                // Pilih aksi acak setiap (offset + 5) frame
                interval = this.getExtraDecisionDelay(idx) + 5;
                if (this.decisionTick % interval == 0) {
                    choice = this.nextRandom() % 3;
                    switch (choice) {
                        case 0:
                            enemy.action = 2;
                            break;
                        case 1:
                            enemy.action = 3;
                            break;
                        case 2:
                            switch (choice = this.nextRandom() % 3) {
                                case 0:
                                    enemy.action = 4;
                                    break;
                                case 1:
                                    enemy.action = 6;
                                    break;
                                case 2:
                                    enemy.action = 7;
                                    break;
                            }
                            break;
                    }
                }
                break;
            case 20:
                if ((choice = this.nextRandom() % 10) < 5) {
                    enemy.state = 1;
                    enemy.action = 1;
                    break;
                }
                enemy.state = 20;
                enemy.action = 20;
                break;
            case 21:
                switch (enemy.action) {
                    case 23:
                        ++enemy.recoilTicks;
                        if (enemy.recoilTicks >= 10) {
                            enemy.state = 20;
                            enemy.action = 20;
                        }
                        break;
                    case 26:
                        enemy.action = 26;
                        if (this.enemyTick >= 7) {
                            this.releaseEnemy(idx);
                        }
                        break;
                    case 27:
                        if (this.enemyTick > 8) {
                            enemy.timer = 0;
                            enemy.state = 22;
                            enemy.hp = enemy.hp - (this.player.counterDamage / 2);
                            this.setSfx(8);
                            break;
                        }
                        enemy.action = 27;
                        break;
                    case 30:
                    case 31:
                        break;
                    case 32:
                        this.enemyLiftY = 0;
                        enemy.state = 20;
                        enemy.action = 20;
                        break;
                    default:
                        enemy.state = 20;
                        enemy.action = 20;
                }
                break;
            case 22:
                // Setelah timer lewat 8, kembali ke state 20
                if (enemy.timer > 8) {
                    enemy.state = 20;
                    enemy.action = 20;
                    enemy.timer = 0;
                }
                break;
            case 35:
                // While the player is in state 6, the enemy stops shooting and moves to state 1
                // with action 3.
                if (this.player.state != 6) {
                    if (this.shouldEnemyAttack(idx)) {
                        enemy.state = 35;
                        enemy.action = 35;
                        break;
                    }
                    // Only the state changes here. The action stays 35 until the next pick in
                    // state 1 replaces it.
                    enemy.state = 1;
                    break;
                }
                enemy.state = 1;
                enemy.action = 3;
                break;
            case 48:
                // Reset setelah timer lewat 11
                if (enemy.timer > 11) {
                    this.releaseEnemy(idx);
                    this.enemies[idx].timer = 0;
                    break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Advances one grounded enemy's state machine by a single step. State 1 picks a new action on
     * decision frames, and state 20 rolls between staying idle and state 1. State 21 reacts to the
     * current action, states 22 and 48 wait on timer, and state 35 holds while a shot is possible.
     */
    public final void updateSkEnemy(int index) {
        switch (this.enemies[index].state) {
            case 1:
                {
                    int period = this.getExtraDecisionDelay(index);
                    period += 5;
                    // Decisions happen only on frames that are a multiple of getExtraDecisionDelay(index)
                    // + 5. With an offset of 3 that means frames 0, 8, 16 and so on. An offset of
                    // exactly -5 would make the modulo throw ArithmeticException. Between decision
                    // frames the action is kept.
                    if (this.decisionTick % period == 0) {
                        // There are seven equal outcomes. Outcome 2 splits three ways, so actions
                        // 4, 6 and 7 each come out on 1 in 21 decisions and the other four actions
                        // on 1 in 7. Java's remainder keeps the sign, so a negative value from
                        // nextRandom falls to default and keeps the current action.
                        switch (this.nextRandom() % 7) {
                            case 0:
                                this.enemies[index].action = 2;
                                return;
                            case 1:
                                this.enemies[index].action = 3;
                                return;
                            case 2:
                                {
                                    switch (this.nextRandom() % 3) {
                                        case 0:
                                            this.enemies[index].action = 4;
                                            return;
                                        case 1:
                                            this.enemies[index].action = 6;
                                            return;
                                        case 2:
                                            this.enemies[index].action = 7;
                                            break;
                                        default:
                                            break;
                                    }
                                    return;
                                }
                            case 3:
                                this.enemies[index].action = 9;
                                return;
                            case 4:
                                this.enemies[index].action = 10;
                                return;
                            case 5:
                                this.enemies[index].action = 11;
                                return;
                            case 6:
                                this.enemies[index].action = 12;
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    break;
                }
            case 20:
                // Remainders 0 to 4 pass, which is about half of the rolls. A negative random
                // value gives a negative remainder and also passes.
                if (this.nextRandom() % 10 < 5) {
                    this.enemies[index].state = 1;
                    this.enemies[index].action = 1;
                    return;
                }
                this.enemies[index].state = 20;
                this.enemies[index].action = 20;
                return;
            case 21:
                switch (this.enemies[index].action) {
                    case 23:
                        ++this.enemies[index].recoilTicks;
                        if (this.enemies[index].recoilTicks >= 10) {
                            this.enemies[index].state = 20;
                            this.enemies[index].action = 20;
                            return;
                        }
                        return;
                    case 26:
                        this.enemies[index].action = 26;
                        // enemyTick is a field of the canvas shared by all enemies. The enemy is
                        // removed once enemyTick reaches 7 while this action is held.
                        if (this.enemyTick >= 7) {
                            this.releaseEnemy(index);
                            return;
                        }
                        return;
                    case 27:
                        // Action 27 is held until the shared enemyTick exceeds 8. The enemy then enters
                        // state 22 with its timer cleared, so that wait starts from zero.
                        if (this.enemyTick > 8) {
                            this.enemies[index].timer = 0;
                            this.enemies[index].state = 22;
                            // This is integer division, so a counterDamage of 13 lowers lift by 6.
                            this.enemies[index].hp -= this.player.counterDamage / 2;
                            this.setSfx(8);
                            return;
                        }
                        this.enemies[index].action = 27;
                        return;
                    case 30:
                        return;
                    case 31:
                        return;
                    case 32:
                        // enemyLiftY belongs to the canvas, so this clears it for everything, not just
                        // this enemy.
                        this.enemyLiftY = 0;
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                    default:
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                }
            case 22:
                // This method never advances timer. State 22 ends on the first call after timer
                // exceeds 5 here, or 8 for the other types.
                if (this.enemies[index].timer > 5) {
                    this.enemies[index].state = 20;
                    this.enemies[index].action = 20;
                    this.enemies[index].timer = 0;
                    return;
                }
                break;
            case 35:
                {
                    // The enemy stays in state 35 while shouldEnemyAttack allows it, and otherwise
                    // drops back to state 20.
                    boolean canShoot = this.shouldEnemyAttack(index);
                    if (canShoot) {
                        this.enemies[index].state = 35;
                        this.enemies[index].action = 35;
                        return;
                    }
                    this.enemies[index].state = 20;
                    this.enemies[index].action = 20;
                    return;
                }
            case 48:
                // Removal waits for a timer above 8 here, above 11 for flying, homing, shooter and
                // splitter enemies, and at 5 or more for kamikaze enemies. This method does not
                // advance timer.
                if (this.enemies[index].timer > 8) {
                    this.releaseEnemy(index);
                    this.enemies[index].timer = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * This is the same machine as for grounded enemies, but it rolls five outcomes, uses actions
     * 15 and 14, and waits longer in states 22 and 48.
     */
    public final void updateRedEnemy(int index) {
        switch (this.enemies[index].state) {
            case 1:
                {
                    int period = this.getExtraDecisionDelay(index);
                    period += 5;
                    if (this.decisionTick % period == 0) {
                        // There are five outcomes. Actions 2, 3, 15 and 14 each come out on 1 in 5
                        // decisions, and actions 4, 6 and 7 each on 1 in 15.
                        switch (this.nextRandom() % 5) {
                            case 0:
                                this.enemies[index].action = 2;
                                return;
                            case 1:
                                this.enemies[index].action = 3;
                                return;
                            case 2:
                                {
                                    switch (this.nextRandom() % 3) {
                                        case 0:
                                            this.enemies[index].action = 4;
                                            return;
                                        case 1:
                                            this.enemies[index].action = 6;
                                            return;
                                        case 2:
                                            this.enemies[index].action = 7;
                                            break;
                                        default:
                                            break;
                                    }
                                    return;
                                }
                            case 3:
                                this.enemies[index].action = 15;
                                return;
                            case 4:
                                this.enemies[index].action = 14;
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    break;
                }
            case 20:
                if (this.nextRandom() % 10 < 5) {
                    this.enemies[index].state = 1;
                    this.enemies[index].action = 1;
                    return;
                }
                this.enemies[index].state = 20;
                this.enemies[index].action = 20;
                return;
            case 21:
                switch (this.enemies[index].action) {
                    case 23:
                        ++this.enemies[index].recoilTicks;
                        if (this.enemies[index].recoilTicks >= 10) {
                            this.enemies[index].state = 20;
                            this.enemies[index].action = 20;
                            return;
                        }
                        return;
                    case 26:
                        this.enemies[index].action = 26;
                        if (this.enemyTick >= 7) {
                            this.releaseEnemy(index);
                            return;
                        }
                        return;
                    case 27:
                        if (this.enemyTick > 8) {
                            this.enemies[index].timer = 0;
                            this.enemies[index].state = 22;
                            this.enemies[index].hp -= this.player.counterDamage / 2;
                            this.setSfx(8);
                            return;
                        }
                        this.enemies[index].action = 27;
                        return;
                    case 30:
                        return;
                    case 31:
                        return;
                    case 32:
                        this.enemyLiftY = 0;
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                    default:
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                }
            case 22:
                if (this.enemies[index].timer > 8) {
                    this.enemies[index].state = 20;
                    this.enemies[index].action = 20;
                    this.enemies[index].timer = 0;
                    return;
                }
                break;
            case 35:
                {
                    boolean canShoot = this.shouldEnemyAttack(index);
                    if (canShoot) {
                        this.enemies[index].state = 35;
                        this.enemies[index].action = 35;
                        return;
                    }
                    this.enemies[index].state = 20;
                    this.enemies[index].action = 20;
                    return;
                }
            case 48:
                if (this.enemies[index].timer > 11) {
                    this.releaseEnemy(index);
                    this.enemies[index].timer = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Homing enemies add state 36 after state 22 and state 38 for the attack while the player's
     * mode is 7. In state 21 with action 30, they pin themselves next to the player.
     */
    public final void updateBoss1(int index) {
        switch (this.enemies[index].state) {
            case 1:
                {
                    int period = this.getExtraDecisionDelay(index);
                    period += 5;
                    if (this.decisionTick % period == 0) {
                        // There are three outcomes. Actions 2 and 3 each come out on 1 in 3
                        // decisions, and actions 4, 6 and 7 each on 1 in 9.
                        switch (this.nextRandom() % 3) {
                            case 0:
                                this.enemies[index].action = 2;
                                return;
                            case 1:
                                this.enemies[index].action = 3;
                                return;
                            case 2:
                                {
                                    switch (this.nextRandom() % 3) {
                                        case 0:
                                            this.enemies[index].action = 4;
                                            return;
                                        case 1:
                                            this.enemies[index].action = 6;
                                            return;
                                        case 2:
                                            this.enemies[index].action = 7;
                                            return;
                                        default:
                                            return;
                                    }
                                }
                            default:
                                break;
                        }
                        return;
                    }
                    break;
                }
            case 20:
                if (this.nextRandom() % 10 < 5) {
                    this.enemies[index].state = 1;
                    this.enemies[index].action = 1;
                    return;
                }
                this.enemies[index].state = 20;
                this.enemies[index].action = 20;
                return;
            case 21:
                switch (this.enemies[index].action) {
                    case 23:
                        ++this.enemies[index].recoilTicks;
                        if (this.enemies[index].recoilTicks >= 10) {
                            this.enemies[index].state = 20;
                            this.enemies[index].action = 20;
                            return;
                        }
                        return;
                    case 26:
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                    case 30:
                        {
                            // keep the enemy at a fixed distance in front of the player
                            int offset = this.player.facing == 1 ? 30 : -30;
                            this.enemies[index].x = this.player.x + offset;
                            // lockTicks is a single canvas field. Every enemy held at action 30
                            // advances it, and it restarts at 0 whenever charge is 5 or less.
                            ++this.lockTicks;
                            if (this.charge <= 5) {
                                this.lockTicks = 0;
                                return;
                            }
                            return;
                        }
                    case 31:
                        // This uses frameCount, not decisionTick. On counts where frameCount % 4 is 1,
                        // the enemy switches to action 30 and lockTicks restarts.
                        if (this.frameCount % 4 == 1) {
                            this.enemies[index].state = 21;
                            this.enemies[index].action = 30;
                            this.lockTicks = 0;
                            return;
                        }
                        return;
                    case 32:
                        this.enemyLiftY = 0;
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                    default:
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                }
            case 22:
                if (this.enemies[index].timer > 8) {
                    // After state 22, homing enemies pass through state 36, which sends them to
                    // state 20 on the next call.
                    this.enemies[index].state = 36;
                    this.enemies[index].action = 36;
                    this.enemies[index].timer = 0;
                    return;
                }
                break;
            case 35:
                {
                    boolean canShoot = this.shouldEnemyAttack(index);
                    if (canShoot) {
                        this.enemies[index].state = 35;
                        this.enemies[index].action = 35;
                        return;
                    }
                    // A homing enemy that cannot shoot returns to state 1 with its action
                    // unchanged, unlike the other types.
                    this.enemies[index].state = 1;
                    return;
                }
            case 36:
                this.enemies[index].state = 20;
                this.enemies[index].action = 20;
                return;
            case 38:
                if (this.player.mode == 7) {
                    // The combined test is true only for a timer of 4 or more. Timer advances on
                    // every call while the player's mode is 7, so starting from 0 it fires on the
                    // fifth call. The reset is followed by the two increments below, leaving timer
                    // and parryTiming at 1, not 0. While the mode is anything else, nothing
                    // advances.
                    if (this.enemies[index].timer != 2 && this.enemies[index].timer != 3 && this.enemies[index].timer >= 4) {
                        this.enemies[index].timer = 0;
                        this.parryTiming = 0;
                        this.endSwordLock();
                        this.setPlayerState(31);
                        this.enemies[index].state = 36;
                        this.enemies[index].action = 36;
                    }
                    ++this.parryTiming;
                    ++this.enemies[index].timer;
                    return;
                }
                break;
            case 48:
                if (this.enemies[index].timer > 11) {
                    this.releaseEnemy(index);
                    this.enemies[index].timer = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Places one kind-15 enemy in the first slot among 0 to 3 whose kind is 0. It copies x, y and
     * facing from enemies[index] and starts in state 1 with action 17. If all four slots are
     * taken, nothing is spawned; slots 4 to 9 are never used.
     */
    public final void spawnBoss2Tail(int index) {
        for (int slot = 0; slot < 4; slot++) {
            if (this.enemies[slot].type == 0) {
                this.enemies[slot].x = this.enemies[index].x;
                this.enemies[slot].y = this.enemies[index].y;
                this.enemies[slot].type = 15;
                this.enemies[slot].facing = this.enemies[index].facing;
                this.enemies[slot].state = 1;
                this.enemies[slot].action = 17;
                return;
            }
        }
    }

    /**
     * Shooter enemies idle with action 18. In state 1 they keep their action, and they share the
     * mode-7 attack of state 38.
     */
    public final void updateBoss2(int index) {
        switch (this.enemies[index].state) {
            case 1:
                {
                    int period = this.getExtraDecisionDelay(index);
                    period += 5;
                    if (this.decisionTick % period == 0) {
                        this.enemies[index].action = this.enemies[index].action;
                        return;
                    }
                    break;
                }
            case 20:
                // Shooter enemies re-enter state 1 with action 18 rather than action 1.
                if (this.nextRandom() % 10 < 5) {
                    this.enemies[index].state = 1;
                    this.enemies[index].action = 18;
                    return;
                }
                this.enemies[index].state = 20;
                this.enemies[index].action = 20;
                return;
            case 21:
                switch (this.enemies[index].action) {
                    case 23:
                        ++this.enemies[index].recoilTicks;
                        if (this.enemies[index].recoilTicks >= 10) {
                            this.enemies[index].state = 20;
                            this.enemies[index].action = 20;
                            return;
                        }
                        return;
                    case 26:
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                    case 30:
                        {
                            // This is the same pinning to the player's x as for homing enemies,
                            // but at 50 instead of 30.
                            int offset = this.player.facing == 1 ? 50 : -50;
                            this.enemies[index].x = this.player.x + offset;
                            ++this.lockTicks;
                            if (this.charge <= 5) {
                                this.lockTicks = 0;
                                return;
                            }
                            return;
                        }
                    case 31:
                        if (this.frameCount % 4 == 1) {
                            this.enemies[index].state = 21;
                            this.enemies[index].action = 30;
                            this.lockTicks = 0;
                            return;
                        }
                        return;
                    case 32:
                        this.enemyLiftY = 0;
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                    default:
                        // For shooter enemies, unlisted actions return to state 1 with action 18
                        // instead of the idle state 20.
                        this.enemies[index].state = 1;
                        this.enemies[index].action = 18;
                        return;
                }
            case 35:
                {
                    boolean canShoot = this.shouldEnemyAttack(index);
                    if (canShoot) {
                        // A successful check changes the canvas state through setPlayerState(31) and
                        // leaves the enemy in state 35. Otherwise nothing changes.
                        this.setPlayerState(31);
                        return;
                    }
                    break;
                }
            case 36:
                this.enemies[index].state = 1;
                this.enemies[index].action = 18;
                return;
            case 38:
                if (this.player.mode == 7) {
                    if (this.enemies[index].timer != 2 && this.enemies[index].timer != 3 && this.enemies[index].timer >= 4) {
                        this.enemies[index].timer = 0;
                        this.parryTiming = 0;
                        this.endSwordLock();
                        this.setPlayerState(31);
                        this.enemies[index].state = 36;
                        this.enemies[index].action = 36;
                    }
                    ++this.parryTiming;
                    ++this.enemies[index].timer;
                    return;
                }
                break;
            case 48:
                if (this.enemies[index].timer > 11) {
                    this.releaseEnemy(index);
                    this.enemies[index].timer = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Splitter enemies add the chain 35, 40, 39, which spawns up to three kind-18 children, plus
     * branches specific to kinds 12 and 18.
     */
    public final void updateBoss3(int index) {
        switch (this.enemies[index].state) {
            case 1:
                {
                    int period = this.getExtraDecisionDelay(index);
                    period += 5;
                    if (this.decisionTick % period == 0) {
                        int roll = this.nextRandom() % 4;
                        // While the player is in state 14 or 15, a roll of 3 becomes 0. Action 2
                        // then takes two of the four outcomes and the state-42 branch cannot
                        // start.
                        if ((this.player.state == 14 || this.player.state == 15) && roll == 3) {
                            roll = 0;
                        }
                        switch (roll) {
                            case 0:
                                this.enemies[index].action = 2;
                                return;
                            case 1:
                                this.enemies[index].action = 3;
                                return;
                            case 2:
                                {
                                    switch (this.nextRandom() % 3) {
                                        case 0:
                                            this.enemies[index].action = 4;
                                            return;
                                        case 1:
                                            this.enemies[index].action = 6;
                                            return;
                                        case 2:
                                            this.enemies[index].action = 7;
                                            break;
                                        default:
                                            break;
                                    }
                                    return;
                                }
                            case 3:
                                // Only kind 12 moves to state 42. For any other kind, a roll of 3
                                // leaves state and action as they were.
                                if (this.enemies[index].type == 12) {
                                    this.enemies[index].state = 42;
                                    this.enemies[index].action = 42;
                                    break;
                                }
                                return;
                            default:
                                break;
                        }
                        return;
                    }
                    break;
                }
            case 20:
                if (this.nextRandom() % 10 < 5) {
                    this.enemies[index].state = 1;
                    this.enemies[index].action = 1;
                    return;
                }
                this.enemies[index].state = 20;
                this.enemies[index].action = 20;
                return;
            case 21:
                if (this.enemies[index].type == 18) {
                    // For kind 18 the state is set to 41 before the action switch, but most
                    // branches below overwrite it with 20. State 41 survives only for action 23
                    // below ten counts, for action 30, and for action 31 on a count where
                    // frameCount % 4 is not 1.
                    this.enemies[index].state = 41;
                }
                switch (this.enemies[index].action) {
                    case 23:
                        ++this.enemies[index].recoilTicks;
                        if (this.enemies[index].recoilTicks >= 10) {
                            this.enemies[index].state = 20;
                            this.enemies[index].action = 20;
                            return;
                        }
                        return;
                    case 30:
                        {
                            int offset = this.player.facing == 1 ? 30 : -30;
                            this.enemies[index].x = this.player.x + offset;
                            ++this.lockTicks;
                            if (this.charge <= 5) {
                                this.lockTicks = 0;
                                return;
                            }
                            return;
                        }
                    case 31:
                        if (this.frameCount % 4 == 1) {
                            this.enemies[index].state = 21;
                            this.enemies[index].action = 30;
                            this.lockTicks = 0;
                            return;
                        }
                        return;
                    case 32:
                        this.enemyLiftY = 0;
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                    default:
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                }
            case 22:
                if (this.enemies[index].timer > 8) {
                    this.enemies[index].timer = 0;
                    // Timer is cleared on both paths. If the player is in state 21 or 23 the enemy
                    // goes to state 43 with action 0; otherwise it resumes state 35.
                    if (this.player.state != 21 && this.player.state != 23) {
                        this.enemies[index].state = 35;
                        this.enemies[index].action = 35;
                        return;
                    }
                    this.enemies[index].state = 43;
                    this.enemies[index].action = 0;
                    return;
                }
                break;
            case 35:
                {
                    boolean canShoot = this.shouldEnemyAttack(index);
                    if (canShoot) {
                        this.enemies[index].state = 35;
                        this.enemies[index].action = 35;
                        return;
                    }
                    if (!canShoot) {
                        // Without a shot, the enemy waits in state 40 until it has taken at least
                        // one hit, then splits through state 39.
                        this.enemies[index].state = 40;
                        this.enemies[index].action = 0;
                        return;
                    }
                    break;
                }
            case 36:
                // State 36 moves to 44 only on an odd blinkCounter, and the action is left
                // unchanged.
                if (this.blinkCounter % 2 == 1) {
                    this.enemies[index].state = 44;
                    return;
                }
                break;
            case 37:
                this.enemies[index].state = 20;
                this.enemies[index].action = 20;
                return;
            case 38:
                if (this.player.mode == 7) {
                    if (this.enemies[index].timer != 2 && this.enemies[index].timer != 3 && this.enemies[index].timer >= 4) {
                        this.enemies[index].timer = 0;
                        this.parryTiming = 0;
                        this.endSwordLock();
                        this.setPlayerState(31);
                        this.enemies[index].state = 37;
                        this.enemies[index].action = 37;
                    }
                    ++this.parryTiming;
                    ++this.enemies[index].timer;
                    return;
                }
                break;
            case 39:
                // split: fill free slots with small enemies spread out behind this one
                for (int slot = 0; slot < 3; slot++) {
                    // Only slots 0 to 2 are scanned and occupied ones are skipped, so at most
                    // three children appear.
                    if (this.enemies[slot].type == 0) {
                        // spawnActor runs before position, state and action are written, so the
                        // values set below override whatever it assigns.
                        this.spawnActor((byte) 18, slot);
                        // The offset is the slot number times 5: slot 2 lands at parent x + 10
                        // with facing 0, or at x - 10 with facing 1. Any other facing leaves x as
                        // spawnActor set it.
                        if (this.enemies[index].facing == 0) {
                            this.enemies[slot].x = this.enemies[index].x + slot * 5;
                        } else if (this.enemies[index].facing == 1) {
                            this.enemies[slot].x = this.enemies[index].x - slot * 5;
                        }
                        this.enemies[slot].y = this.enemies[index].y;
                        this.enemies[slot].state = 1;
                        this.enemies[slot].action = 1;
                    }
                }
                this.enemies[index].state = 1;
                this.enemies[index].action = 1;
                return;
            case 40:
                if (this.enemies[index].hits >= 1) {
                    this.enemies[index].state = 39;
                    this.enemies[index].action = 0;
                    return;
                }
                break;
            case 42:
                if (this.enemies[index].timer >= 4) {
                    this.enemies[index].state = 35;
                    this.enemies[index].action = 35;
                    this.enemies[index].timer = 0;
                    return;
                }
                break;
            case 45:
                this.enemies[index].state = 36;
                this.enemies[index].action = 36;
                return;
            case 48:
                if (this.enemies[index].timer > 11) {
                    this.releaseEnemy(index);
                    this.enemies[index].timer = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Kamikaze enemies never leave state 20 on their own, and they gate entry to state 46 on the
     * shared bossSpawned flag, which state 47 clears.
     */
    public final void updateBoss4(int index) {
        switch (this.enemies[index].state) {
            case 1:
                {
                    int period = this.getExtraDecisionDelay(index);
                    period += 5;
                    if (this.decisionTick % period == 0) {
                        switch (this.nextRandom() % 3) {
                            case 0:
                                this.enemies[index].action = 2;
                                break;
                            case 2:
                                {
                                    switch (this.nextRandom() % 3) {
                                        case 0:
                                            this.enemies[index].action = 4;
                                            break;
                                        case 1:
                                            this.enemies[index].action = 6;
                                            break;
                                        case 2:
                                            this.enemies[index].action = 7;
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                }
                            case 3:
                                this.enemies[index].state = 20;
                                this.enemies[index].action = 20;
                                break;
                            default:
                                break;
                        }
                        // This runs after the roll on every decision frame, so a positive cooldown
                        // with bossSpawned false replaces whatever the roll picked with state and
                        // action 46.
                        if (this.enemies[index].cooldown > 0 && !this.bossSpawned) {
                            this.enemies[index].state = 46;
                            this.enemies[index].action = 46;
                            return;
                        }
                    }
                    break;
                }
            case 20:
                // State 20 is left untouched here. Unlike the other types, there is no random
                // return to state 1.
                return;
            case 21:
                switch (this.enemies[index].action) {
                    case 23:
                        ++this.enemies[index].recoilTicks;
                        if (this.enemies[index].recoilTicks >= 10) {
                            this.enemies[index].state = 20;
                            this.enemies[index].action = 20;
                            return;
                        }
                        return;
                    case 26:
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                    case 30:
                        {
                            int offset = this.player.facing == 1 ? 30 : -30;
                            this.enemies[index].x = this.player.x + offset;
                            ++this.lockTicks;
                            if (this.charge <= 5) {
                                this.lockTicks = 0;
                                return;
                            }
                            return;
                        }
                    case 31:
                        return;
                    case 32:
                        this.enemyLiftY = 0;
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                    default:
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                }
            case 35:
                {
                    boolean canShoot = this.shouldEnemyAttack(index);
                    if (canShoot) {
                        this.enemies[index].state = 35;
                        // The enemy stays in state 35 with action 0 while shouldEnemyAttack allows it.
                        this.enemies[index].action = 0;
                        return;
                    }
                    if (!canShoot) {
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                    }
                    break;
                }
            case 36:
                this.enemies[index].state = 47;
                this.enemies[index].action = 47;
                return;
            case 38:
                if (this.player.mode == 7) {
                    if (this.enemies[index].timer != 2 && this.enemies[index].timer != 3 && this.enemies[index].timer >= 4) {
                        this.enemies[index].timer = 0;
                        this.parryTiming = 0;
                        this.endSwordLock();
                        this.setPlayerState(31);
                        this.enemies[index].state = 36;
                        this.enemies[index].action = 36;
                    }
                    ++this.parryTiming;
                    ++this.enemies[index].timer;
                    return;
                }
                break;
            case 46:
                if (this.enemies[index].timer >= 3) {
                    this.enemies[index].timer = 0;
                    // bossSpawned is a single field of the canvas. Once set here, no kamikaze
                    // enemy can enter state 46 until some enemy completes state 47.
                    this.bossSpawned = true;
                    this.enemies[index].state = 20;
                    this.enemies[index].action = 20;
                    return;
                }
                break;
            case 47:
                // This state advances its own timer. Entering at 0, the first two calls raise it
                // to 2 and the third call returns the enemy to state 1 with action 4.
                if (this.enemies[index].timer >= 2) {
                    this.enemies[index].state = 1;
                    this.enemies[index].action = 4;
                    this.bossSpawned = false;
                    this.enemies[index].timer = 0;
                    return;
                }
                ++this.enemies[index].timer;
                return;
            case 48:
                if (this.enemies[index].timer >= 5) {
                    this.releaseEnemy(index);
                    this.enemies[index].timer = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * State machine for type 14 enemies. It runs only on their odd animation ticks.
     */
    public final void updateBoss5(int entityIdx) {
        switch (enemies[entityIdx].state) {
        case 20:
            // Remainders 0 to 4 start movement with action 4; any other value keeps the enemy
            // idle, and it rolls again on its next decision.
            int roll = nextRandom() % 10;
            if (roll < 5) {
                enemies[entityIdx].state = 1;
                enemies[entityIdx].action = 4;
            } else {
                enemies[entityIdx].state = 20;
                enemies[entityIdx].action = 20;
            }
            break;
        case 1:
            // The period is 5 ticks, or 7 when the action is 3 or 5. decisionTick is shared by all
            // enemies and advances once per deciding enemy, so the period is counted across the
            // whole pool, not per enemy.
            int period = getExtraDecisionDelay(entityIdx) + 5;
            if (decisionTick % period != 0) break;
            int actionRoll = nextRandom();
            // Remainders 5 and 6 leave the current action unchanged.
            switch (actionRoll % 7) {
            case 0:
                enemies[entityIdx].action = 2;
                break;
            case 1:
                enemies[entityIdx].action = 3;
                break;
            case 2:
                int moveRoll = nextRandom();
                switch (moveRoll % 3) {
                case 0:
                    enemies[entityIdx].action = 4;
                    break;
                case 1:
                    enemies[entityIdx].action = 6;
                    break;
                case 2:
                    enemies[entityIdx].action = 7;
                    break;
                }
                break;
            case 3:
                enemies[entityIdx].action = 9;
                break;
            case 4:
                enemies[entityIdx].action = 10;
                break;
            }
            break;
        case 35:
            // Waits in state 35 until the player reaches state 10.
            if (player.state == 10) {
                enemies[entityIdx].state = 43;
                enemies[entityIdx].action = 43;
                scene.loadBoss5AirImages();
            }
            break;
        case 36:
            enemies[entityIdx].state = 20;
            enemies[entityIdx].action = 20;
            scene.freeBoss5AirImages();
            break;
        case 45:
            enemies[entityIdx].state = 36;
            enemies[entityIdx].action = 36;
            break;
        case 43:
            // Passes straight to 38 with the timer cleared, so the release count in 38 starts from
            // zero.
            enemies[entityIdx].state = 38;
            enemies[entityIdx].action = 38;
            enemies[entityIdx].timer = 0;
            break;
        case 44:
            break;
        case 38:
            if (player.mode == 7) {
                // Of these tests only timer >= 4 decides. The release comes on the fifth
                // counted tick (timer 0 to 4). The increments below still run afterwards, so the
                // timer and parryTiming leave the tick at 1, not 0.
                if (enemies[entityIdx].timer != 2 && enemies[entityIdx].timer != 3
                        && enemies[entityIdx].timer >= 4) {
                    enemies[entityIdx].timer = 0;
                    parryTiming = 0;
                    endSwordLock();
                    setPlayerState(31);
                    enemies[entityIdx].state = 36;
                    enemies[entityIdx].action = 36;
                }
                parryTiming++;
                enemies[entityIdx].timer++;
            }
            break;
        case 22:
            if (enemies[entityIdx].timer >= 8) {
                enemies[entityIdx].state = 20;
                enemies[entityIdx].action = 20;
                enemies[entityIdx].timer = 0;
                scene.freeBoss5AirImages();
            }
            break;
        case 48:
            // Removed on the twelfth counted tick. The timer is cleared so a reused slot starts at
            // zero.
            if (enemies[entityIdx].timer > 11) {
                releaseEnemy(entityIdx);
                enemies[entityIdx].timer = 0;
            }
            break;
        case 21:
            switch (enemies[entityIdx].action) {
            case 30:
                int sideOffset = 0;
                // Keeps the enemy 30 px to the side the player faces.
                if (player.facing == 1) sideOffset = 30;
                else sideOffset = -30;
                enemies[entityIdx].x = player.x + sideOffset;
                lockTicks++;
                // lockTicks restarts while charge is 5 or less.
                if (charge <= 5) lockTicks = 0;
                break;
            case 31:
                // Re-enters action 30 only on every fourth frame.
                if ((frameCount % 4) == 1) {
                    enemies[entityIdx].state = 21;
                    enemies[entityIdx].action = 30;
                    lockTicks = 0;
                }
                break;
            case 32:
                enemyLiftY = 0;
                enemies[entityIdx].state = 20;
                enemies[entityIdx].action = 20;
                scene.freeBoss5AirImages();
                break;
            case 23:
                // recoilTicks is not reset here. After 10 ticks the enemy returns to idle.
                enemies[entityIdx].recoilTicks++;
                if (enemies[entityIdx].recoilTicks >= 10) {
                    enemies[entityIdx].state = 20;
                    enemies[entityIdx].action = 20;
                }
                break;
            default:
                enemies[entityIdx].state = 20;
                enemies[entityIdx].action = 20;
                scene.freeBoss5AirImages();
                break;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Only actions 3 and 5 return 2. Every other action, listed or not, returns 0.
     */
    public final int getExtraDecisionDelay(int enemyIndex) {
        int offset = 0;
        switch (enemies[enemyIndex].action) {
        case 2:
        case 4:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 14:
        case 15:
        case 16:
        case 18:
        case 19:
            break;
        case 3:
        case 5:
            offset = 2;
            break;
        }
        return offset;
    }

    public final void tickEnemies() {
        for (int n = 0; n < 10; n++) {
            // Type 0 marks a free slot in the fixed pool of 10.
            if (enemies[n].type == 0) continue;

            // The hit lands only on the frame where attackPose is exactly 7, with attack code 5
            // and chainTick 2. killEnemyIfNoHp runs in both branches, so it is called for every occupied
            // slot on every frame.
            if (player.attackStep == 5 && attackPose == 7 && chainTick == 2
                    && canHitEnemy(n)) {
                switch (enemies[n].type) {
                case 11:
                    // Type 11 is turned around instead of changing state. Facing values other than
                    // 0 and 1 stay as they are.
                    if (enemies[n].facing == 0) enemies[n].facing = 1;
                    else if (enemies[n].facing == 1) enemies[n].facing = 0;
                    break;
                case 13:
                    enemies[n].state = 47;
                    enemies[n].action = 47;
                    break;
                case 18:
                    enemies[n].state = 41;
                    enemies[n].action = 41;
                    break;
                default:
                    setSfx(8);
                    enemies[n].state = 22;
                    enemies[n].action = 0;
                    break;
                }
                killEnemyIfNoHp(n);
            } else {
                killEnemyIfNoHp(n);
            }

            // Touching a type 13 enemy, within 15 horizontally and 10 vertically, costs 10 health
            // on every frame the contact lasts.
            if (enemies[n].type == 13 && Math.abs(enemies[n].dx) <= 15
                    && Math.abs(enemies[n].dy) <= 10) {
                setPlayerState(31);
                player.hp -= 10;
            }
            // These timers advance once per frame. updateBoss5 reads them for type 14: state
            // 22 ends at 8, and state 48 ends at 12.
            if (enemies[n].state == 22 || enemies[n].state == 48
                    || enemies[n].state == 41) {
                enemies[n].timer++;
            }
            if (enemies[n].state == 42 || enemies[n].state == 46) {
                enemies[n].timer++;
            }
            if (enemies[n].type == 4) {
                // Counts consecutive frames a type 4 enemy spends in state 35; any other state
                // resets it.
                if (enemies[n].state == 35) aimTicks[n]++;
                else aimTicks[n] = 0;
            }
            // enemies decide on odd animation ticks only
            if ((enemies[n].frame % 2) == 1 && enemies[n].frameDone) {
                decisionTick++;
                if (shouldEnemyAttack(n)) {
                    enemies[n].state = 35;
                    enemies[n].action = 35;
                }
                switch (enemies[n].type) {
                case 1:
                    updateItemCarrier(n);
                    break;
                case 2:
                    updateSwordEnemy(n);
                    break;
                case 3:
                    updateSpearEnemy(n);
                    break;
                case 4:
                    updateBowEnemy(n);
                    break;
                case 5:
                    updateShieldEnemy(n);
                    break;
                case 8:
                    updateSkEnemy(n);
                    break;
                case 9:
                    updateRedEnemy(n);
                    break;
                case 10:
                    updateBoss1(n);
                    break;
                case 11:
                    updateBoss2(n);
                    break;
                case 18:
                case 12:
                    updateBoss3(n);
                    break;
                case 13:
                    updateBoss4(n);
                    break;
                case 14:
                    updateBoss5(n);
                    break;
                case 15:
                    enemies[n].state = 1;
                    enemies[n].action = 17;
                    break;
                case 16:
                    enemies[n].state = 0;
                    enemies[n].action = 0;
                    break;
                case 17:
                    enemies[n].state = 1;
                    enemies[n].action = 13;
                    break;
                default:
                    break;
                }
                // previousState is not written here, so a state change made above restarts the
                // animation from tick 0.
                if (enemies[n].previousState != enemies[n].state) {
                    enemies[n].frame = 0;
                }
            }
            // Action 23 holds the enemy in place: no offscreen reassignment, movement or limits,
            // though it still animates. Reassignment runs before the move so a newly chosen action
            // takes effect this same tick. limitEnemy runs last so it sees the final position.
            if (enemies[n].action != 23) {
                reassignOffscreen(n);
                moveEnemy(n);
                updateFallingShot(n, enemies[n].type);
                faceHero(n);
            }
            advanceAnimation(enemies[n].type, n);
            animateEnemy(n);
            savePreviousEnemyState(n);
        }
    }

    public final void reassignOffscreen(int enemyIdx) {
        int enemyX = enemies[enemyIdx].x;
        // The random draw comes before every early return, so each call uses up one value from the
        // shared sequence; moving it below the guards would change every later roll in the frame.
        int roll = nextRandom();
        int actionChoice = roll % 4;
        if (enemies[enemyIdx].type == 11) return;
        if (enemies[enemyIdx].type == 17) return;
        if (enemies[enemyIdx].type == 15) return;
        if (enemies[enemyIdx].type == 16) return;
        if (enemies[enemyIdx].state == 35) return;
        if (enemies[enemyIdx].state == 36) return;
        if (enemyX < 0 || enemyX > 240) {
            if (enemies[enemyIdx].state != 21
                    && enemies[enemyIdx].state != 22
                    && enemies[enemyIdx].state != 48) {
                enemies[enemyIdx].state = 1;
                switch (actionChoice) {
                case 0:
                    enemies[enemyIdx].action = 4;
                    break;
                case 1:
                    enemies[enemyIdx].action = 6;
                    break;
                case 2:
                    enemies[enemyIdx].action = 7;
                    break;
                case 3:
                    enemies[enemyIdx].action = 8;
                    break;
                }
            }
        }
    }

    public final void moveEnemy(int entityIdx) {
        // Only state 1 moves. Any other state also skips the vertical clamp at the end.
        if (enemies[entityIdx].state != 1) return;

        switch (enemies[entityIdx].action) {
        case 2:
            if ((frameCount % 2) == 0) enemies[entityIdx].facing = 1;
            else enemies[entityIdx].facing = 0;
            break;
        case 3:
            // Action 3 steps against the sign of dx and dy. It has dead zones of 5 vertically and
            // 30 horizontally. The vertical step is speed / 2 in integer division: speed 3 gives
            // 1, speed 1 gives 0.
            if (Math.abs(enemies[entityIdx].dy) >= 5) {
                if (enemies[entityIdx].dy >= 0)
                    enemies[entityIdx].y -= enemies[entityIdx].speed / 2;
                else enemies[entityIdx].y += enemies[entityIdx].speed / 2;
            }
            if (Math.abs(enemies[entityIdx].dx) >= 30) {
                if (enemies[entityIdx].dx >= 0)
                    enemies[entityIdx].x -= enemies[entityIdx].speed;
                else enemies[entityIdx].x += enemies[entityIdx].speed;
            }
            break;
        case 4:
            // Same dead zones as action 3, but it steps with the sign of dx and dy.
            if (Math.abs(enemies[entityIdx].dy) >= 5) {
                if (enemies[entityIdx].dy >= 0)
                    enemies[entityIdx].y += enemies[entityIdx].speed / 2;
                else enemies[entityIdx].y -= enemies[entityIdx].speed / 2;
            }
            if (Math.abs(enemies[entityIdx].dx) >= 30) {
                if (enemies[entityIdx].dx >= 0)
                    enemies[entityIdx].x += enemies[entityIdx].speed;
                else enemies[entityIdx].x -= enemies[entityIdx].speed;
            }
            break;
        case 5:
            if (Math.abs(enemies[entityIdx].dy) >= 5) {
                if (enemies[entityIdx].dy >= 0)
                    enemies[entityIdx].y += enemies[entityIdx].speed / 2;
                else enemies[entityIdx].y -= enemies[entityIdx].speed / 2;
            }
            if (Math.abs(enemies[entityIdx].dx) >= 30) {
                if (enemies[entityIdx].dx >= 0)
                    enemies[entityIdx].x += enemies[entityIdx].speed;
                else enemies[entityIdx].x -= enemies[entityIdx].speed;
            }
            // After the step, action 5 switches to state 35 when shouldEnemyAttack allows; otherwise
            // it stays in state 1 with action 5.
            if (shouldEnemyAttack(entityIdx)) {
                enemies[entityIdx].state = 35;
                enemies[entityIdx].action = 35;
            } else {
                enemies[entityIdx].state = 1;
                enemies[entityIdx].action = 5;
            }
            break;
        case 6:
            // Closes the horizontal gap first; it moves vertically only once within 30
            // horizontally.
            if (Math.abs(enemies[entityIdx].dx) >= 30) {
                if (enemies[entityIdx].dx >= 0)
                    enemies[entityIdx].x += enemies[entityIdx].speed;
                else enemies[entityIdx].x -= enemies[entityIdx].speed;
            } else if (Math.abs(enemies[entityIdx].dy) >= 5) {
                if (enemies[entityIdx].dy >= 0)
                    enemies[entityIdx].y += enemies[entityIdx].speed / 2;
                else enemies[entityIdx].y -= enemies[entityIdx].speed / 2;
            }
            break;
        case 7:
            // Closes the vertical gap first; it moves horizontally only once within 5 vertically.
            if (Math.abs(enemies[entityIdx].dy) >= 5) {
                if (enemies[entityIdx].dy >= 0)
                    enemies[entityIdx].y += enemies[entityIdx].speed / 2;
                else enemies[entityIdx].y -= enemies[entityIdx].speed / 2;
            } else if (Math.abs(enemies[entityIdx].dx) >= 30) {
                if (enemies[entityIdx].dx >= 0)
                    enemies[entityIdx].x += enemies[entityIdx].speed;
                else enemies[entityIdx].x -= enemies[entityIdx].speed;
            }
            break;
        case 8:
            // Wider dead zones of 15 and 90, so this action stops farther away.
            if (Math.abs(enemies[entityIdx].dy) >= 15) {
                if (enemies[entityIdx].dy >= 0)
                    enemies[entityIdx].y += enemies[entityIdx].speed / 2;
                else enemies[entityIdx].y -= enemies[entityIdx].speed / 2;
            }
            if (Math.abs(enemies[entityIdx].dx) >= 90) {
                if (enemies[entityIdx].dx >= 0)
                    enemies[entityIdx].x += enemies[entityIdx].speed;
                else enemies[entityIdx].x -= enemies[entityIdx].speed;
            }
            break;
        case 9:
            // Walks horizontally until its box passes the player's edge on the side set by
            // player.facing, then only adjusts vertically.
            switch (player.facing) {
            case 0:
                if (enemies[entityIdx].baseX < player.baseX + player.width) {
                    enemies[entityIdx].x += enemies[entityIdx].speed;
                } else if (Math.abs(enemies[entityIdx].dy) >= 5) {
                    if (enemies[entityIdx].dy >= 0)
                        enemies[entityIdx].y += enemies[entityIdx].speed / 2;
                    else enemies[entityIdx].y -= enemies[entityIdx].speed / 2;
                }
                break;
            case 1:
                if (enemies[entityIdx].baseX + enemies[entityIdx].width
                        > player.baseX) {
                    enemies[entityIdx].x -= enemies[entityIdx].speed;
                } else if (Math.abs(enemies[entityIdx].dy) >= 5) {
                    if (enemies[entityIdx].dy >= 0)
                        enemies[entityIdx].y += enemies[entityIdx].speed / 2;
                    else enemies[entityIdx].y -= enemies[entityIdx].speed / 2;
                }
                break;
            }
            break;
        case 10:
        case 15:
            // Within 20 vertically it steps against the sign of dy. Otherwise the else-if always
            // holds, and a coin flip moves it one speed step left or right.
            if (Math.abs(enemies[entityIdx].dy) <= 20) {
                if (enemies[entityIdx].dy >= 0)
                    enemies[entityIdx].y -= enemies[entityIdx].speed / 2;
                else enemies[entityIdx].y += enemies[entityIdx].speed / 2;
            } else if (Math.abs(enemies[entityIdx].dy) > 20) {
                int sideRoll = nextRandom();
                switch (sideRoll % 2) {
                case 0:
                    enemies[entityIdx].x -= enemies[entityIdx].speed;
                    break;
                case 1:
                    enemies[entityIdx].x += enemies[entityIdx].speed;
                    break;
                }
            }
            break;
        case 11:
            int approachRoll = nextRandom();
            // Remainders 0 to 2 (3 of 5) step with the sign of dx and dy, and 3 to 4 step against
            // it, with the usual dead zones.
            switch (approachRoll % 5) {
            case 0:
            case 1:
            case 2:
                if (Math.abs(enemies[entityIdx].dy) >= 5) {
                    if (enemies[entityIdx].dy >= 0)
                        enemies[entityIdx].y += enemies[entityIdx].speed / 2;
                    else enemies[entityIdx].y -= enemies[entityIdx].speed / 2;
                }
                if (Math.abs(enemies[entityIdx].dx) >= 30) {
                    if (enemies[entityIdx].dx >= 0)
                        enemies[entityIdx].x += enemies[entityIdx].speed;
                    else enemies[entityIdx].x -= enemies[entityIdx].speed;
                }
                break;
            case 3:
            case 4:
                if (Math.abs(enemies[entityIdx].dy) >= 5) {
                    if (enemies[entityIdx].dy >= 0)
                        enemies[entityIdx].y -= enemies[entityIdx].speed / 2;
                    else enemies[entityIdx].y += enemies[entityIdx].speed / 2;
                }
                if (Math.abs(enemies[entityIdx].dx) >= 30) {
                    if (enemies[entityIdx].dx >= 0)
                        enemies[entityIdx].x -= enemies[entityIdx].speed;
                    else enemies[entityIdx].x += enemies[entityIdx].speed;
                }
                break;
            }
            break;
        case 12:
            int verticalRoll = nextRandom();
            switch (verticalRoll % 2) {
            case 0:
                // Lower bound is y 299. The upper bound is top > 60 - height / 2, so height 20
                // needs top above 50. Horizontally it is pulled back toward 0..120 by one speed
                // step.
                if (enemies[entityIdx].y < 299)
                    enemies[entityIdx].y += enemies[entityIdx].speed / 2;
                break;
            case 1:
                if (enemies[entityIdx].baseY
                        > 60 - (enemies[entityIdx].height / 2)) {
                    enemies[entityIdx].y -= enemies[entityIdx].speed / 2;
                }
                break;
            }
            if (enemies[entityIdx].x < 0)
                enemies[entityIdx].x += enemies[entityIdx].speed;
            if (enemies[entityIdx].x > 120)
                enemies[entityIdx].x -= enemies[entityIdx].speed;
            break;
        case 13:
            // On contact, damage of 4 applies only when player.elevation is at least 15. The slot
            // is freed either way (type 0). Otherwise it flies 10 px per tick.
            if (shouldEnemyAttack(entityIdx)) {
                if (player.ticksSinceHurt >= 15) {
                    setPlayerState(31);
                    player.hp -= 4;
                }
                enemies[entityIdx].type = 0;
                enemies[entityIdx].x = 0;
                enemies[entityIdx].y = 0;
                enemies[entityIdx].baseX = 0;
                enemies[entityIdx].baseY = 0;
                enemies[entityIdx].state = 0;
                enemies[entityIdx].action = 0;
            } else {
                int dir = enemies[entityIdx].facing;
                if (dir == 0) enemies[entityIdx].x -= 10;
                else if (dir == 1) enemies[entityIdx].x += 10;
            }
            // bowArrowX mirrors x. Reaching x <= 0 when facing 0, or x >= 240 when facing 1, frees
            // the slot.
            bowArrowX = enemies[entityIdx].x;
            if (enemies[entityIdx].facing == 0) {
                if (bowArrowX <= 0) enemies[entityIdx].type = 0;
            } else if (enemies[entityIdx].facing == 1) {
                if (bowArrowX >= 240) enemies[entityIdx].type = 0;
            }
            break;
        case 14:
            // This action is asymmetric: with speed 4 it moves +2 / -4 vertically and +4 / -8
            // horizontally.
            if (Math.abs(enemies[entityIdx].dy) >= 5) {
                if (enemies[entityIdx].dy >= 0)
                    enemies[entityIdx].y += enemies[entityIdx].speed / 2;
                else enemies[entityIdx].y -= enemies[entityIdx].speed;
            }
            if (Math.abs(enemies[entityIdx].dx) >= 30) {
                if (enemies[entityIdx].dx >= 0)
                    enemies[entityIdx].x += enemies[entityIdx].speed;
                else enemies[entityIdx].x -= enemies[entityIdx].speed * 2;
            }
            break;
        case 16:
            int count = 0;
            // Only strictly between x 45 and 65 does it fill every free slot among 0 to 2 with a
            // type 2 actor at its own position.
            if (enemies[entityIdx].x > 45
                    && enemies[entityIdx].x < 65) {
                for (int idx = 0; idx < 3; idx++) {
                    if (enemies[idx].type != 0) count++;
                }
                if (count < 3) {
                    for (int slot = 0; slot < 3; slot++) {
                        if (enemies[slot].type == 0) {
                            spawnActor((byte) 2, slot);
                            enemies[slot].x = enemies[entityIdx].x;
                            enemies[slot].y = enemies[entityIdx].y;
                            enemies[slot].state = 1;
                        }
                    }
                }
            }
            turnAtFieldEdge(entityIdx);
            if (enemies[entityIdx].facing == 0) {
                enemies[entityIdx].x -= enemies[entityIdx].speed;
            } else {
                enemies[entityIdx].x += enemies[entityIdx].speed;
            }
            break;
        case 17:
            // On contact the slot is freed. The player gets setPlayerState(9) when in states 21 to 26,
            // otherwise setPlayerState(31).
            if (shouldEnemyAttack(entityIdx)) {
                enemies[entityIdx].type = 0;
                enemies[entityIdx].x = 0;
                enemies[entityIdx].y = 0;
                enemies[entityIdx].baseX = 0;
                enemies[entityIdx].baseY = 0;
                enemies[entityIdx].state = 0;
                enemies[entityIdx].action = 0;
                switch (player.state) {
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                    setPlayerState(9);
                    break;
                default:
                    setPlayerState(31);
                    break;
                }
            }
            // Moves 8 px sideways and 4 px up per tick, even on the tick it was freed. It leaves
            // at y < 0 or at x outside 0..240.
            enemies[entityIdx].x += enemies[entityIdx].facing == 0 ? -8 : 8;
            enemies[entityIdx].y -= 4;
            if (enemies[entityIdx].y < 0)
                enemies[entityIdx].type = 0;
            if (enemies[entityIdx].x < 0
                    || enemies[entityIdx].x > 240) {
                enemies[entityIdx].type = 0;
            }
            break;
        case 18:
            turnAtFieldEdge(entityIdx);
            if (enemies[entityIdx].facing == 0) {
                enemies[entityIdx].x -= enemies[entityIdx].speed;
            } else {
                enemies[entityIdx].x += enemies[entityIdx].speed;
            }
            // Only within 10 vertically. The player is hit every tick while inside the window, not
            // once.
            if (Math.abs(enemies[entityIdx].dy) < 10) {
                // reach window in front of the enemy, mirrored by facing
                int nearReach = enemies[entityIdx].facing == 0 ? -15 : 15;
                int farReach = enemies[entityIdx].facing == 0 ? -40 : 40;
                if (enemies[entityIdx].facing == 0) {
                    // Facing 0: the player's x is strictly between x - 40 and x - 15. Facing
                    // 1: strictly between x + 15 and x + 40.
                    if (player.x > enemies[entityIdx].x + farReach
                            && player.x < enemies[entityIdx].x + nearReach) {
                        setPlayerState(31);
                        player.hp -= enemies[entityIdx].damage;
                    }
                } else if (enemies[entityIdx].facing == 1) {
                    if (player.x < enemies[entityIdx].x + farReach
                            && player.x > enemies[entityIdx].x + nearReach) {
                        setPlayerState(31);
                        player.hp -= enemies[entityIdx].damage;
                    }
                }
            }
            break;
        default:
            break;
        }

        // The clamp to 70..299 applies after every action, including slots just freed by actions
        // 13 and 17.
        if (enemies[entityIdx].y <= 70)
            enemies[entityIdx].y = 70;
        if (enemies[entityIdx].y >= 299)
            enemies[entityIdx].y = 299;
    }

    /**
     * Turns an enemy only after it has passed the edge of the 240 px field it is heading for by
     * more than timerA.
     */
    public final void turnAtFieldEdge(int slot) {
        int rand = nextRandom() % 5;
        switch (this.enemies[slot].facing) {
            case 0:
                if (this.enemies[slot].x >= -this.enemies[slot].hitTimer) {
                    return;
                }
                break;

            case 1:
                if (this.enemies[slot].x <= 240 + this.enemies[slot].hitTimer) {
                    return;
                }
                break;
        }
        this.enemies[slot].state = 1;
        // rand 0-3 gives mode 18, and 4 gives mode 16 outside world 5. Phase 15 then forces 18
        // regardless.
        if (rand <= 3) {
            this.enemies[slot].action = 18;
        } else if (rand == 4) {
            if (this.world == 5) {
                this.enemies[slot].action = 18;
            } else {
                this.enemies[slot].action = 16;
            }
        }
        if (this.phase == 15) {
            this.enemies[slot].action = 18;
        }
        this.enemies[slot].facing = this.enemies[slot].facing == 0 ? (byte) 1 : (byte) 0;
        // Mode 18 comes back on the player's row. Mode 16 comes back on a random row, from -21 to
        // 298 when nextRandom() is non-negative.
        if (this.enemies[slot].action == 18) {
            this.enemies[slot].y = this.player.y;
        } else if (this.enemies[slot].action == 16) {
            this.enemies[slot].y = (nextRandom() % 320) - 21;
        }
        flipCount++;
    }

    /**
     * Steps the frame on a fixed share of anim ticks: every 4th for kinds 1-5, 8 and 9, every 3rd
     * for 10-14 and 18, and every call for 15-17. Kinds 6, 7 and unlisted kinds never advance
     * here.
     */
    public final void advanceAnimation(byte enemyKind, int slot) {
        switch (enemyKind) {
            case 1:
                if (enemyTick % 4 == 1) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;

            case 2:
                if (enemyTick % 4 == 1) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;

            case 3:
                if (enemyTick % 4 == 1) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;

            case 4:
                if (enemyTick % 4 == 1) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;

            case 5:
                if (enemyTick % 4 == 1) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;

            case 6:
            case 7:
            default:
                return;

            case 8:
                if (enemyTick % 4 == 1) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;

            case 9:
                if (enemyTick % 4 == 1) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;

            case 10:
                if (enemyTick % 3 == 1) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;

            case 11:
                if (enemyTick % 3 == 1) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;

            case 12:
            case 18:
                if (enemyTick % 3 == 1) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;

            case 13:
                if (enemyTick % 3 == 1) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;

            case 14:
                if (enemyTick % 3 == 1) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;

            case 15:
            case 16:
            case 17:
                // anim % 1 is always 0, so these kinds advance on every call.
                if (enemyTick % 1 == 0) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;
        }
    }

    // Orders the enemies by y and places the player (index 10) at its own depth
    public final void sortDrawOrder() {
        // Index 10 stands for the player and is left out of the sort, which covers enemies 0-9
        // only.
        int[] sorted = new int[11];
        int j = 0;
        for (int i = 0; i < 11; i++) {
            sorted[i] = i;
        }

        for (int i = 0; i < 10; i++) {
            for (int k = i + 1; k < 10; k++) {
                // Ties are swapped as well, so enemies on the same row need not stay in slot
                // order.
                if (enemies[sorted[i]].y >= enemies[sorted[k]].y) {
                    int tmp = sorted[i];
                    sorted[i] = sorted[k];
                    sorted[k] = tmp;
                }
            }

        }

        j = 0;
        int pos = 0;
        // Walks the y-sorted list while enemies are at or above the player's y. Those draw before
        // the player, so an enemy with the same y as the player ends up behind it.
        do {
            if (pos >= 10) {
                break;
            }
            if (enemies[sorted[pos]].y > player.y) {
                break;
            }
            drawOrder[pos] = sorted[j];
            j++;
            pos++;
        } while (true);
        // The player takes position pos and the rest of the sorted enemies follow, so each index
        // 0-10 appears exactly once. With enemy y values 10, 40 and 90 and player y 50, the
        // enemies at 10 and 40 come first, then index 10.
        drawOrder[pos] = 10;
        for (int next = pos + 1; next < 11; next++) {
            drawOrder[next] = sorted[j];
            j++;
        }

    }

    /**
     * Levels 22 and 23 act on every occupied slot at once. Kinds 6 and 7 and enemies in state 48
     * are left alone, and kind 0 marks an empty slot.
     */
    public final void applySuperMoveToEnemies() {
        if (this.skillTick == 22) {
            for (int i = 0; i < 10; i++) {
                if (this.enemies[i].type == 0 || this.enemies[i].type == 6 || this.enemies[i].type == 7) {
                    continue;
                }
                if (this.enemies[i].state == 48) {
                    continue;
                }
                this.enemies[i].state = 21;
                this.enemies[i].action = 25;
            }

        } else if (this.skillTick == 23) {
            for (int i = 0; i < 10; i++) {
                if (this.enemies[i].type == 0 || this.enemies[i].type == 6 || this.enemies[i].type == 7) {
                    continue;
                }
                if (this.enemies[i].state == 48) {
                    continue;
                }
                // Kinds 11 and 13 take no damage from level 23.
                if (this.enemies[i].type == 11 || this.enemies[i].type == 13) {
                    continue;
                }
                this.enemies[i].state = 22;
                // hp is not clamped here and can drop below zero.
                this.enemies[i].hp -= this.player.superMoveDamage;
                this.enemies[i].timer = 0;
            }

        }
    }

    /**
     * Resets a slot and gives it the stats of enemyKind, loading that kind's images the first time
     * they are needed.
     */
    public final void spawnActor(byte enemyKind, int slot) {
        // The position comes from one of the four spawnX/spawnY pairs.
        int spawnPoint = nextRandom() % 4;
        enemies[slot].hitTimer = 0;
        enemies[slot].stunTimer = 0;
        enemies[slot].freezeTimer = 0;
        enemies[slot].burnTimer = 0;
        enemies[slot].poisonTimer = 0;
        enemies[slot].slowTimer = 0;
        enemies[slot].guardTimer = 0;
        enemies[slot].buffTimer = 0;
        enemies[slot].frame = 0;
        enemies[slot].lives = 0;
        enemies[slot].type = 0;
        enemies[slot].type = enemyKind;
        enemies[slot].x = spawnX[spawnPoint];
        enemies[slot].y = spawnY[spawnPoint];
        // Even slots start facing 1, odd slots facing 0.
        enemies[slot].facing = slot % 2 == 0 ? (byte) 1 : (byte) 0;
        enemies[slot].state = 20;
        enemies[slot].action = 20;
        switch (enemyKind) {
            case 1:
                if (scene.itemCarrierFrames[0] == null) {
                    scene.loadEnemyImages(enemyKind);
                }
                enemies[slot].damage = 0;
                enemies[slot].hp = 100;
                enemies[slot].maxHp = 100;
                enemies[slot].speed = 4;
                enemies[slot].attackChance = 0;
                break;

            case 2:
                if (scene.swordMoveFrames[0] == null) {
                    scene.loadEnemyImages(enemyKind);
                }
                enemies[slot].damage = 6;
                enemies[slot].hp = 100;
                enemies[slot].maxHp = 100;
                enemies[slot].speed = 5;
                enemies[slot].attackChance = 60;
                break;

            case 3:
                if (scene.spearMoveFrames[0] == null) {
                    scene.loadEnemyImages(enemyKind);
                }
                enemies[slot].damage = 8;
                enemies[slot].hp = 150;
                enemies[slot].maxHp = 150;
                enemies[slot].speed = 5;
                enemies[slot].attackChance = 65;
                break;

            case 4:
                if (scene.bowMoveFrames[0] == null) {
                    scene.loadEnemyImages(enemyKind);
                }
                enemies[slot].damage = 8;
                enemies[slot].hp = 100;
                enemies[slot].maxHp = 100;
                enemies[slot].speed = 5;
                enemies[slot].attackChance = 90;
                break;

            case 5:
                // loadSurvival runs on every kind 5 spawn, unlike the image check below.
                scene.loadEnemySword();
                if (scene.shieldFrames[0] == null) {
                    scene.loadEnemyImages(enemyKind);
                }
                enemies[slot].damage = 11;
                enemies[slot].hp = 100;
                enemies[slot].maxHp = 100;
                enemies[slot].speed = 6;
                enemies[slot].attackChance = 65;
                break;

            case 6:
                if (scene.enemyFireImage == null) {
                    scene.loadEnemyImages((byte) 6);
                }
                enemies[slot].damage = 10;
                enemies[slot].hp = 100;
                enemies[slot].maxHp = 100;
                enemies[slot].speed = 3;
                enemies[slot].attackChance = 100;
                break;

            case 7:
                if (scene.arrowImages == null) {
                    scene.loadEnemyImages((byte) 7);
                }
                enemies[slot].damage = 10;
                enemies[slot].hp = 100;
                enemies[slot].maxHp = 100;
                enemies[slot].speed = 3;
                enemies[slot].attackChance = 100;
                break;

            case 8:
                if (scene.skMoveFrames[0] == null) {
                    scene.loadEnemyImages(enemyKind);
                }
                enemies[slot].damage = 14;
                enemies[slot].hp = 210;
                enemies[slot].maxHp = 210;
                enemies[slot].lives = 1;
                enemies[slot].speed = 6;
                enemies[slot].attackChance = 70;
                break;

            case 9:
                if (scene.redMoveFrames[0] == null) {
                    scene.loadEnemyImages(enemyKind);
                }
                enemies[slot].damage = 21;
                enemies[slot].hp = 300;
                enemies[slot].maxHp = 300;
                enemies[slot].speed = 6;
                enemies[slot].attackChance = 75;
                break;

            case 10:
                if (scene.boss1Frames[0] == null) {
                    scene.loadBoss1Images();
                }
                enemies[slot].damage = 17;
                enemies[slot].hp = 500;
                enemies[slot].maxHp = 500;
                enemies[slot].speed = 4;
                enemies[slot].attackChance = 75;
                break;

            case 11:
                if (scene.boss2MoveFrames[0] == null) {
                    scene.loadBoss2Images();
                }
                enemies[slot].damage = 19;
                enemies[slot].hp = 1000;
                enemies[slot].maxHp = 1000;
                enemies[slot].speed = 10;
                enemies[slot].attackChance = 100;
                break;

            case 12:
                if (scene.boss3MoveFrames[0] == null) {
                    scene.loadBoss3Images();
                }
                enemies[slot].damage = 22;
                enemies[slot].maxHp = 1500;
                enemies[slot].hp = 1500;
                enemies[slot].speed = 6;
                enemies[slot].attackChance = 78;
                break;

            case 13:
                if (scene.boss4MoveFrames[0] == null) {
                    scene.loadBoss4Images();
                }
                enemies[slot].damage = 33;
                enemies[slot].maxHp = 2000;
                enemies[slot].hp = 2000;
                // Spawning kind 13 clears bossSpawned.
                bossSpawned = false;
                enemies[slot].speed = 5;
                enemies[slot].attackChance = 80;
                break;

            case 14:
                if (scene.boss5MoveFrames[0] == null) {
                    scene.loadBoss5Images();
                }
                enemies[slot].damage = 54;
                enemies[slot].maxHp = 3000;
                enemies[slot].hp = 3000;
                enemies[slot].speed = 5;
                enemies[slot].attackChance = 65;
                break;

            case 18:
                // Loads no images; it uses damage 22 and 1500 hp like kind 12.
                enemies[slot].damage = 22;
                enemies[slot].hp = 1500;
                enemies[slot].maxHp = 1500;
                enemies[slot].speed = 6;
                enemies[slot].attackChance = 60;
                break;

            // Kinds 0 and 15-17 get the reset timers and new position but keep hp, speed and
            // reward from whatever the slot held before.
            default:
                return;
        }
    }

    public final void checkStageProgress() {
        int remaining = 0;

        // remaining is what is still to spawn: the wave counts summed for stages 1-3,
        // bossesLeft for 4, and 0 for any other value.
        switch (stageNumber) {
            case 1:
            case 2:
            case 3:
                for (int k = 0; k < 6; k++) {
                    remaining += waveRemaining[k];
                }

                break;

            case 4:
                remaining = bossesLeft;
                break;
        }
        // Each call that finds exactly 5 remaining puts a kind 1 actor into slot 3.
        if (remaining == 5) {
            spawnActor((byte) 1, 3);
        }
        if (remaining <= 0) {
            int occupied = 0;
            // Slots 0-3 must all be empty, so an actor or projectile in slot 3 holds off the end
            // of the round.
            for (int slot = 0; slot < 4; slot++) {
                if (this.enemies[slot].type != 0) {
                    occupied = 1;
                    break;
                }
                occupied = 0;
            }

            if (occupied == 0) {
                // Stage 3 moves on to stage 4 with screenTick reset and phase 13. Every other
                // stage ends through setSubState(2).
                if (stageNumber == 3) {
                    stageNumber++;
                    screenTick = 0;
                    setBgm(5);
                    setPhase((byte) 13);
                    return;
                }
                setBgm(2);
                setSubState((byte) 2);
            }
        }
    }

    public final void updateSpawns() {
        int total = 0;
        int activeKinds = 0;
        for (int h = 0; h < 15; h++) {
            activeTypeFlags[h] = 0;
        }

        for (int i = 0; i < 3; i++) {
            if (enemies[i].type != 0 && enemies[i].type < 15) {
                // The index is kind minus 2, so kinds 2 to 14 map to flags 0 to 12. Only slots 0-2
                // are scanned, and this class spawns kind 1 only into slot 3, which keeps the
                // index from going negative.
                activeTypeFlags[enemies[i].type - 2] = 1;
            }
        }

        for (int j = 0; j < activeTypeFlags.length; j++) {
            if (activeTypeFlags[j] == 1) {
                activeKinds++;
            }
        }

        // Phase 16 keeps slots 0-2 filled in survival, phase 13 fills them from the wave table,
        // and other phases spawn nothing.
        switch (phase) {
            case 16:
                int alive = 0;
                for (int s = 0; s < 3; s++) {
                    if (enemies[s].type != 0) {
                        alive++;
                    }
                }

                // With all three slots taken nothing can spawn, so survivalWaveState also stays as it is.
                if (alive == 3) {
                    return;
                }
                // Up to survivalKills 6 only kind 2 spawns. Reaching exactly 3 sets survivalWaveState 1 ahead
                // of the later cycle.
                if (survivalKills <= 6) {
                    for (int s = 0; s < 3; s++) {
                        if (enemies[s].type == 0) {
                            spawnActor((byte) 2, s);
                        }
                    }

                    if (survivalKills == 3) {
                        survivalWaveState = 1;
                        return;
                    }
                } else if (survivalKills > 3) {
                    if (survivalWaveState == 0) {
                        // This gives 9 to 13 when nextRandom() is non-negative. A 9 spawns nothing
                        // and moves to survivalWaveState 3. Any other pick fills every free slot with that
                        // kind but leaves survivalWaveState at 0, so another pick is made whenever a slot
                        // frees up.
                        byte pickedKind = (byte) ((nextRandom() % 5) + 9);
                        scene.log((new StringBuffer()).append("Survival boss =  ").append(pickedKind).toString());
                        if (pickedKind == 9) {
                            survivalWaveState = 3;
                            return;
                        }
                        for (int s = 0; s < 3; s++) {
                            if (enemies[s].type == 0) {
                                spawnActor(pickedKind, s);
                            }
                        }

                        return;
                    }
                    if (survivalWaveState == 1) {
                        // This gives 2 to 10. A 10 spawns nothing and moves to survivalWaveState 2.
                        byte pickedKind = (byte) ((nextRandom() % 9) + 2);
                        if (pickedKind == 10) {
                            survivalWaveState = 2;
                            return;
                        }
                        for (int s = 0; s < 3; s++) {
                            if (enemies[s].type == 0) {
                                spawnActor(pickedKind, s);
                            }
                        }

                        return;
                    }
                    // States 2 and 3 only wait for slots 0-2 to empty, then return to state 0 and
                    // state 1 respectively.
                    if (survivalWaveState == 2) {
                        int left = 0;
                        for (int s = 0; s < 3; s++) {
                            if (enemies[s].type != 0) {
                                left++;
                            }
                        }

                        if (left == 0) {
                            survivalWaveState = 0;
                            return;
                        }
                    } else if (survivalWaveState == 3) {
                        int left = 0;
                        for (int s = 0; s < 3; s++) {
                            if (enemies[s].type != 0) {
                                left++;
                            }
                        }

                        if (left == 0) {
                            survivalWaveState = 1;
                            return;
                        }
                    }
                }
                return;

            case 13:
                // score caps the number of distinct kinds in slots 0-2. Below the cap any wave
                // entry may spawn; at or above it only kinds already on screen are topped up.
                if (activeKinds < maxActiveTypes) {
                    switch (stageNumber) {
                        case 1:
                            total = 0;
                            for (int l = 0; l < 6; l++) {
                                total += waveRemaining[l];
                            }

                            // Outside world 1 a kind 1 actor is added to slot 3 exactly when the
                            // remaining wave total equals enemyTotal.
                            if (stageNumber == 1 && world != 1 && total == enemyTotal) {
                                spawnActor((byte) 1, 3);
                            }
                            break;

                        case 4:
                            // In world 5, bossesLeft 5 down to 1 picks kinds 10 up to 14. Other
                            // worlds spawn whatever kind already holds.
                            if (world == 5) {
                                switch (bossesLeft) {
                                    case 1:
                                        bossType = 14;
                                        break;

                                    case 2:
                                        bossType = 13;
                                        break;

                                    case 3:
                                        bossType = 12;
                                        break;

                                    case 4:
                                        bossType = 11;
                                        break;

                                    case 5:
                                        bossType = 10;
                                        break;
                                }
                            }
                            if (bossesLeft <= 0) {
                                return;
                            }
                            // These actors use slot 0 only, one at a time.
                            if (enemies[0].type != 0) {
                                return;
                            }
                            spawnActor(bossType, 0);
                            bossesLeft--;
                            return;

                        case 2:
                        case 3:
                            break;

                        default:
                            return;
                    }
                    // Pick a random wave entry and fill the free slots with it
                    int waveEntry = nextRandom() % waveEntryCount;
                    // An exhausted entry spends this call; no other entry is tried until the next
                    // one.
                    if (waveRemaining[waveEntry] == 0) {
                        return;
                    }
                    for (int spawnSlot = 0; spawnSlot < 3; spawnSlot++) {
                        if (enemies[spawnSlot].type == 0) {
                            // Stops once the entry runs out mid-fill, leaving later free slots
                            // empty.
                            if (waveRemaining[waveEntry] <= 0) {
                                return;
                            }
                            spawnActor(enemyTypeIds[waveEntry], spawnSlot);
                            waveRemaining[waveEntry]--;
                        }
                    }

                    return;
                } else if (activeKinds >= maxActiveTypes) {
                    switch (stageNumber) {
                        case 1:
                        case 2:
                        case 3:
                            for (int s = 0; s < 3; s++) {
                                // Each occupied slot whose kind matches an entry fills at most one
                                // free slot, so the number of distinct kinds does not grow here.
                                for (int entry = 0; entry < waveEntryCount; entry++) {
                                    if (enemies[s].type == enemyTypeIds[entry]) {
                                        for (int free = 0; free < 3; free++) {
                                            if (enemies[free].type == 0) {
                                                if (waveRemaining[entry] <= 0) {
                                                    break;
                                                }
                                                spawnActor(enemyTypeIds[entry], free);
                                                waveRemaining[entry]--;
                                                break;
                                            }
                                        }

                                    }
                                }

                            }

                            return;

                        case 4:
                            if (bossesLeft <= 0) {
                                return;
                            }
                            if (enemies[0].type != 0) {
                                return;
                            }
                            spawnActor(bossType, 0);
                            bossesLeft--;
                            // Here the next kind is chosen after spawning, from the decremented
                            // bossesLeft. Spawning with bossesLeft 5 leaves 4, so kind becomes 11.
                            if (world == 5) {
                                switch (bossesLeft) {
                                    case 1:
                                        bossType = 14;
                                        break;

                                    case 2:
                                        bossType = 13;
                                        break;

                                    case 3:
                                        bossType = 12;
                                        break;

                                    case 4:
                                        bossType = 11;
                                        break;

                                    case 5:
                                        bossType = 10;
                                        break;
                                }
                            }
                            return;
                    }
                }
                return;
        }
    }

    /**
     * Facing stays unchanged for empty slots, kinds 11 and 15-17, states 22 and 48, mode 10, and
     * when x equals the player's.
     */
    public final void faceHero(int slot) {
        if (enemies[slot].type == 17) {
            return;
        }
        if (enemies[slot].type == 15) {
            return;
        }
        if (enemies[slot].type == 16) {
            return;
        }
        if (enemies[slot].type == 0) {
            return;
        }
        if (enemies[slot].type == 11) {
            return;
        }
        if (enemies[slot].state == 48) {
            return;
        }
        if (enemies[slot].state == 22) {
            return;
        }
        if (enemies[slot].action == 10) {
            return;
        }
        switch (enemies[slot].action) {
            // Mode 3 faces away from the player. Every other mode faces towards it, with facing 0
            // when the player is to the left.
            case 3:
                if (player.x < enemies[slot].x) {
                    enemies[slot].facing = 1;
                    return;
                }
                if (player.x > enemies[slot].x) {
                    enemies[slot].facing = 0;
                    return;
                }
                break;

            default:
                if (player.x < enemies[slot].x) {
                    enemies[slot].facing = 0;
                    return;
                }
                if (player.x > enemies[slot].x) {
                    enemies[slot].facing = 1;
                    return;
                }
                break;
        }
    }

    public final void fireProjectile(int slot) {
        // Slot 3 is the single projectile slot. While it holds anything, including the kind 1
        // actor checkStageProgress puts there, no shot is fired.
        if (enemies[3].type == 0) {
            enemies[3].type = 16;
            if (enemies[slot].facing == 0) {
                // Spawn offsets are asymmetric: 30 px left when facing 0, 8 px right otherwise.
                enemies[3].x = enemies[slot].x - 30;
            } else {
                enemies[3].x = enemies[slot].x + 8;
            }
            // The launch row is 41 px above the shooter's y.
            enemies[3].y = (enemies[slot].y - 62) + 21;
            enemies[3].speed = 10;
            // Vertical step so the projectile reaches the player's row
            int steps;
            // Integer division. 100 px across at speed 10 gives 10 steps, and a 50 px height gap
            // then gives a timer of 5 per step. Within 9 px horizontally steps is 0, so a fixed 10
            // is used instead of dividing by zero.
            if ((steps = Math.abs(enemies[3].x - player.x) / enemies[3].speed) != 0) {
                shotStepY = Math.abs(enemies[3].y - player.y) / steps;
            } else if (steps == 0) {
                shotStepY = 10;
            }
            enemies[3].attackChance = 100;
            enemies[3].hp = 100;
            enemies[3].state = 0;
            enemies[3].action = 0;
            enemies[3].facing = enemies[slot].facing;
            // targetX and targetY hold the aim point. In player states 21-26 the shot aims
            // along its own launch row instead of the player's y.
            switch (player.state) {
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                    targetX = player.x;
                    targetY = (enemies[slot].y - 62) + 21;
                    break;

                default:
                    targetX = player.x;
                    targetY = player.y;
                    break;
            }
        }
    }

    // Places the player's drawing origin relative to its position for the current state and frame
    public final void placeHeroSprite() {
        // Each state picks a fixed offset, varied by facing and by a per-state frame counter, and
        // the result is written to baseX and baseY.
        int offsetX = 0;
        int offsetY = 0;
        int tempX = 0;
        int tempY = 0;

        // Each frame holds for two ticks. moveTimer 0 to 1 gives frame 0 and 2 to 3 gives frame 1,
        // then it repeats; for example 6 % 4 = 2 gives frame 1. A negative moveTimer leaves a
        // remainder of 0 or below, which always gives frame 0.
        int currentFrame = (moveTimer % 4 <= 1) ? 0 : 1;
        // nextRandom is called on every update whatever the state, even though only states 14 and
        // 15 use the result.
        int rand = nextRandom();
        // A non-negative random value gives 0 or 1, jittering states 14 and 15 by one pixel when
        // facing 1. A negative odd value gives -1.
        int jitter = rand % 2;

        // A state without a case here leaves both offsets at 0, so the drawing origin equals the
        // player's position.
        switch (player.state) {
            case 1:
                if (currentFrame == 0) {
                    offsetX = -17;
                    offsetY = -41;
                } else if (currentFrame == 1) {
                    offsetX = -14;
                    offsetY = -42;
                }
                break;
            case 2:
                if (currentFrame == 0) {
                    offsetX = -16;
                    offsetY = -41;
                } else if (currentFrame == 1) {
                    offsetX = -15;
                    offsetY = -42;
                }
                break;
            case 3:
                switch (player.facing) {
                    case 0:
                        if (currentFrame == 0) {
                            offsetX = -14;
                            offsetY = -41;
                        } else if (currentFrame == 1) {
                            offsetX = -17;
                            offsetY = -42;
                        }
                        break;
                    case 1:
                        if (currentFrame == 0) {
                            offsetX = -16;
                            offsetY = -41;
                        } else if (currentFrame == 1) {
                            offsetX = -15;
                            offsetY = -42;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                switch (player.facing) {
                    case 0:
                        if (currentFrame == 0) {
                            offsetX = -14;
                            offsetY = -41;
                        } else if (currentFrame == 1) {
                            offsetX = -17;
                            offsetY = -42;
                        }
                        break;
                    case 1:
                        if (currentFrame == 0) {
                            offsetX = -16;
                            offsetY = -41;
                        } else if (currentFrame == 1) {
                            offsetX = -15;
                            offsetY = -42;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                offsetX = (player.facing == 1) ? -33 : -18;
                offsetY = -43;
                break;
            case 6:
                // This pose also resets attackStep to 0. The next stats[attackStep]
                // lookup in applyHeroAttack then uses entry 0.
                player.attackStep = 0;
                offsetX = (player.facing == 1) ? -22 : -10;
                offsetY = -44;
                break;
            case 9:
                // Hit counts other than 0 and 1 leave the offsets at 0. State 10 uses the same
                // table.
                switch (hurtTick) {
                    case 0:
                        offsetX = (player.facing == 1) ? -28 : -17;
                        offsetY = -62;
                        break;
                    case 1:
                        offsetX = (player.facing == 1) ? -28 : -7;
                        offsetY = -37;
                        break;
                }
                break;

            case 10:
                switch (hurtTick) {
                    case 0:
                        offsetX = (player.facing == 1) ? -28 : -17;
                        offsetY = -62;
                        break;
                    case 1:
                        offsetX = (player.facing == 1) ? -28 : -7;
                        offsetY = -37;
                        break;
                }
                break;
            case 12:
                // There is one pose for each attack frame from 0 to 8. The same frame numbers
                // drive the hit timing in applyHeroAttack.
                switch (attackPose) {
                    case 0:
                        offsetX = (player.facing == 1) ? -15 : -16;
                        offsetY = -51;
                        break;
                    case 1:
                        offsetX = (player.facing == 1) ? -14 : -31;
                        offsetY = -40;
                        break;
                    case 2:
                        offsetX = (player.facing == 1) ? -16 : -53;
                        offsetY = -38;
                        break;
                    case 3:
                        offsetX = (player.facing == 1) ? -17 : -41;
                        offsetY = -49;
                        break;
                    case 4:
                        offsetX = (player.facing == 1) ? -32 : -11;
                        offsetY = -41;
                        break;
                    case 5:
                        offsetX = (player.facing == 1) ? -20 : -38;
                        offsetY = -45;
                        break;
                    case 6:
                        offsetX = (player.facing == 1) ? -27 : -20;
                        offsetY = -58;
                        break;
                    case 7:
                        offsetX = (player.facing == 1) ? -29 : -37;
                        offsetY = -47;
                        break;
                    case 8:
                        offsetX = (player.facing == 1) ? -41 : -17;
                        offsetY = -50;
                        break;
                }
                break;
            case 14:
                offsetX = (player.facing == 1) ? -41 + jitter : -17;
                offsetY = -50;
                // The sound is requested on every call while the player stays in state 14, not
                // once on entry.
                setSfx(5);
                break;
            case 15:
                // Guard frames 0 and 1 reuse the state-14 pose without its sound.
                switch (powerStrikeTick) {
                    case 0:
                    case 1:
                        offsetX = (player.facing == 1) ? -41 + jitter : -17;
                        offsetY = -50;
                        break;
                    case 2:
                        offsetX = (player.facing == 1) ? -19 : -24;
                        offsetY = -38;
                        break;
                    case 3:
                        offsetX = (player.facing == 1) ? -9 : -41;
                        offsetY = -40;
                        break;
                    case 4:
                        offsetX = (player.facing == 1) ? -12 : -31;
                        offsetY = -39;
                        break;
                    case 5:
                        offsetX = (player.facing == 1) ? -36 : -10;
                        offsetY = -41;
                        break;
                }
                break;
            case 21:
                switch (lockHoldTick) {
                    case 0:
                        offsetX = (player.facing == 1) ? -16 : -27;
                        offsetY = -38;
                        break;
                    case 1:
                        offsetX = (player.facing == 1) ? -12 : -35;
                        offsetY = -84;
                        break;
                    case 2:
                        offsetX = (player.facing == 1) ? -27 : -23;
                        offsetY = -70;
                        break;
                    case 3:
                        offsetX = (player.facing == 1) ? -24 : -8;
                        offsetY = -54;
                        break;
                    case 4:
                        offsetX = (player.facing == 1) ? -12 : -14;
                        offsetY = -73;
                        break;
                }
                // Counts above 4 hold the last pose of the combo. A negative count leaves the
                // offsets at 0.
                if (lockHoldTick >= 4) {
                    offsetX = (player.facing == 1) ? -12 : -14;
                    offsetY = -73;
                }
                break;
            case 22:
                offsetX = (player.facing == 1) ? -12 : -14;
                offsetY = -73;
                break;
            case 23:
            case 24: {
                // Without power level 7, only lockStrikeTick 0 has a pose and later counts keep the
                // offsets at 0. The break leaves the whole case block.
                if (player.mode != 7) {
                    switch (lockStrikeTick) {
                        case 0:
                            offsetX = (player.facing == 1) ? -11 : -25;
                            offsetY = -58;
                            break;
                    }
                    break;
                }
                if (player.mode == 7) {
                    switch (lockStrikeTick) {
                        case 0:
                            offsetX = (player.facing == 1) ? -18 : -12;
                            offsetY = -56;
                            break;
                        case 1:
                            offsetX = (player.facing == 1) ? -19 : -29;
                            offsetY = -48;
                            break;
                        case 2:
                            offsetX = (player.facing == 1) ? -22 : -38;
                            offsetY = -63;
                            break;
                        case 3:
                            offsetX = (player.facing == 1) ? -38 : -44;
                            offsetY = -57;
                            // This runs on every call while lockStrikeTick is 3, not once. A target of
                            // type 10, 12 or 14 is put in state and reaction 22, which
                            // applyHeroAttack then ignores. player.targetIndex must index a non-null
                            // entry of enemies.
                            setSfx(10);
                            switch (enemies[player.targetIndex].type) {
                                case 10:
                                case 12:
                                case 14:
                                    enemies[player.targetIndex].state = 22;
                                    enemies[player.targetIndex].action = 22;
                                    break;
                            }
                            break;
                    }
                }
                break;
            }
            case 25:
            case 26: {
                switch (lockStrikeTick) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        offsetX = (player.facing == 1) ? -25 : -23;
                        offsetY = -61;
                        break;
                    case 4:
                        offsetX = (player.facing == 1) ? -16 : -14;
                        offsetY = -74;
                        break;
                    case 5:
                        offsetX = (player.facing == 1) ? -12 : -18;
                        offsetY = -54;
                        break;
                }
                break;
            }
            case 30:
            case 31: {
                switch (screenTick) {
                    case 1:
                        // These poses follow the target enemy's facing, not the player's, so
                        // targetIndex must be valid here too. A depth of 0 or above 7 leaves the
                        // offsets at 0.
                        offsetX = (enemies[player.targetIndex].facing == 0) ? -17 : -28;
                        offsetY = -58;
                        break;
                    case 2:
                        offsetX = (enemies[player.targetIndex].facing == 0) ? -15 : -21;
                        offsetY = -37;
                        break;
                    case 3:
                        offsetX = (enemies[player.targetIndex].facing == 0) ? -17 : -28;
                        offsetY = -40;
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        offsetX = (enemies[player.targetIndex].facing == 0) ? -27 : -26;
                        offsetY = -14;
                        break;
                }
                break;
            }
        }
        // tempX and tempY start at 0, so baseX = x + offsetX. For example, x of 100 in state 5
        // facing 1 gives baseX 67 and baseY = y - 43.
        tempX += offsetX;
        tempY += offsetY;
        player.baseX = player.x + tempX;
        player.baseY = player.y + tempY;
    }

    // Applies the player's current attack to the enemy at the given index
    public final void applyHeroAttack(int index) {
        // index must be 0 to 9 and must name a non-null entry. The locals start from the enemy's
        // current state and reaction, so only the branches that assign them change the enemy.
        byte newState = enemies[index].state;
        byte newAction = enemies[index].action;

        // Enemies that cannot react right now are left alone
        if (enemies[index].state == 47) {
            return;
        }

        if (enemies[index].state == 41) {
            return;
        }

        // Types 0, 6, 7 and 17 are never affected by any attack handled here.
        if (enemies[index].type == 0) {
            return;
        }

        if (enemies[index].type == 6) {
            return;
        }

        if (enemies[index].type == 7) {
            return;
        }

        if (enemies[index].type == 17) {
            return;
        }

        // frameDone is cleared at the end of this method whenever the state changes. A freshly
        // struck enemy is therefore skipped until frameDone is set true again.
        if (!enemies[index].frameDone) {
            return;
        }

        if (enemies[index].state == 48) {
            return;
        }

        if (enemies[index].state == 22) {
            return;
        }

        // Reaction 22 is set by the specials below, and 26 and 27 by the counter. An enemy already
        // showing one of these is not struck again.
        if (enemies[index].action == 22) {
            return;
        }

        if (enemies[index].action == 26) {
            return;
        }

        if (enemies[index].action == 27) {
            return;
        }

        if (enemies[index].action == 28) {
            return;
        }

        switch (player.state) {
            case 12: {

                if (attackPose == 5) {
                    newAction = 23;
                    // The recoil timer is cleared on frame 5 before the range check. It is reset
                    // even when canHitEnemy then fails and the method returns without writing the
                    // new reaction.
                    enemies[index].recoilTicks = 0;
                }
                // When out of range, the enemy's enemyInRange mark is cleared and the method returns
                // without writing state or reaction.
                if (!canHitEnemy(index)) {
                    enemyInRange[index] = false;
                    return;
                }
                // Only frames 2, 3, 5 and 7 move the enemy to state 21. Other frames keep its
                // state but can still deal damage below.
                if (!(attackPose == 2 || attackPose == 3 || attackPose == 5 || attackPose == 7)) {
                } else {
                    enemyInRange[index] = true;
                    newState = 21;

                    if (newAction != 23) {
                        // This keeps the reaction 23 set for frame 5.
                        newAction = 24;
                    }
                    if (enemyInRange[index]) {
                        setSfx(4);
                    }
                }

                // Damage is applied only once per hit
                if (enemies[index].hits == 0) {
                    // hits is only ever raised here. Once it is nonzero, later frames of the
                    // attack deal no damage and no push until it is cleared elsewhere. Damage
                    // lands on any frame in range, not only on frames 2, 3, 5 and 7.
                    enemies[index].hits++;
                    enemies[index].hp -= player.comboDamage[player.attackStep - 1];

                    // The push goes in the player's facing: 1 pixel on frames 1 to 3 and 4 on
                    // frame 5. Type 11 is pushed a further 10 by its own facing. A type 11 facing
                    // 0, struck on frame 5 by a player facing 1, moves 4 + 10 = 14.
                    if (attackPose >= 1 && attackPose <= 3) {
                        enemies[index].x += (player.facing == 1) ? 1 : -1;
                    }
                    if (attackPose == 5) {
                        enemies[index].x += (player.facing == 1) ? 4 : -4;
                    }

                    if (enemies[index].type == 11) {
                        int backForce = (enemies[index].facing == 0) ? 10 : -10;
                        enemies[index].x += backForce;
                    }
                }
                break;
            }
            case 13: {
                // No range check applies here. Every enemy that passed the guards above takes this
                // reaction.
                newState = 21;
                newAction = 25;
                break;
            }
            case 15: {
                boolean canHit = canHitEnemy(index);
                if (!canHit) {
                    return;
                }
                // canHit is already true at this point, so only a powerStrikeTick of 3 or more applies
                // the counter.
                if (canHit && powerStrikeTick >= 3) {
                    newState = 21;
                    switch (enemies[index].type) {
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                            // Types 10 to 14 only change reaction on a counter and lose no hp.
                            newAction = 26;
                            break;

                        default:
                            if (enemies[index].hp > 50) {
                                if (newAction == 27 || newAction == 26 || newAction == 28) {

                                } else {
                                    // The push follows the enemy's own facing. A facing other than
                                    // 0 or 1 skips the push but still applies reaction 27 and the
                                    // damage.
                                    if (enemies[index].facing == 1) {
                                        setKnockbackArc(-5, 10, 2, index);

                                    } else {
                                        if (enemies[index].facing == 0) {
                                            setKnockbackArc(5, 10, 2, index);

                                        }
                                    }

                                    enemyTick = 0;
                                    newAction = 27;

                                    // This uses integer division, so a counterDamage of 25 takes
                                    // 12 hp.
                                    enemies[index].hp -= player.counterDamage / 2;

                                }
                            } else if (enemies[index].hp <= 50) {
                                if (newAction == 27 || newAction == 26 || newAction == 28) {

                                } else {
                                    enemyTick = 0;
                                    // At 50 hp or less, the counter changes the reaction and deals
                                    // no damage.
                                    newAction = 26;
                                    break;
                                }
                            }
                            break;
                    }
                }
                break;
            }
            case 16:
            case 17:
            case 18:
            case 19: {
                if (!canHitEnemy(index)) {
                    enemyInRange[index] = false;
                    return;
                }
                enemyInRange[index] = true;

                // No hits check guards this damage. Types other than 11 move to state 22 or
                // 47, and both states return early at the top, so those enemies take one hit. A
                // type 11 enemy keeps its state and loses hp on every call while canHitEnemy
                // holds.
                if (enemies[index].type == 11) {

                } else {
                    if (enemies[index].type == 13) {
                        newState = 47;
                        newAction = 47;
                    } else {
                        newState = 22;
                        if (newAction != 23) {
                            newAction = 22;
                        }
                    }
                }

                // Exactly one of the four special damages applies, chosen by the player's state.
                if (player.state == 19) {
                    enemies[index].hp -= player.specialDamage4;
                }

                if (player.state == 18) {
                    enemies[index].hp -= player.specialDamage3;
                }

                if (player.state == 17) {
                    enemies[index].hp -= player.specialDamage2;
                }

                if (player.state == 16) {
                    enemies[index].hp -= player.specialDamage1;
                }

                break;
            }

            case 21: {
                // In phase 16, only types 10 to 14 react, and only the targeted one is hit. The
                // others of those types are set to 20, and other types keep their state.
                if (phase == 16) {
                    switch (enemies[index].type) {
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:

                            if (player.targetIndex == index) {
                                switch (enemies[index].type) {
                                    case 12:
                                    case 14:
                                        if (lockHoldTick < 4) {
                                            newState = 43;
                                            newAction = 0;
                                        } else {
                                            newState = 21;
                                            newAction = 30;
                                        }

                                        break;
                                    default:
                                        // Only an enemy in front of the player is hit
                                        if (player.facing == 1) {
                                            if (enemies[index].dx < 0) {
                                                newState = 21;
                                                newAction = 30;

                                            } else {
                                                newState = 20;
                                                newAction = 20;
                                            }

                                        } else {
                                            if (player.facing == 0) {
                                                if (enemies[index].dx >= 0) {
                                                    newState = 21;
                                                    newAction = 30;

                                                } else {
                                                    newState = 20;
                                                    newAction = 20;
                                                }

                                            }
                                        }

                                        // Turn to face the player
                                        if (enemies[index].type == 11) {
                                            if (player.x < enemies[index].x) {
                                                enemies[index].facing = 0;
                                            } else {
                                                if (player.x > enemies[index].x) {
                                                    enemies[index].facing = 1;
                                                }
                                            }
                                        }

                                        break;
                                }
                            } else {
                                newState = 20;
                                newAction = 20;
                            }

                            break;
                        default:
                            break;
                    }

                    break;
                } else {
                    switch (enemies[index].type) {
                        case 12:
                        case 14:
                            // Below four combo hits, types 12 and 14 are knocked down into state
                            // 43. Only this branch, outside phase 16, notifies the scene.
                            if (lockHoldTick < 4) {
                                newState = 43;
                                newAction = 0;
                                scene.loadBoss5AirImages();
                            } else {
                                newState = 21;
                                newAction = 30;
                            }

                            break;
                        default:
                            // Only an enemy in front of the player is hit
                            if (player.facing == 1) {
                                // A dx of exactly 0 counts as in front only when the player
                                // faces 0.
                                if (enemies[index].dx < 0) {
                                    newState = 21;
                                    newAction = 30;

                                } else {
                                    newState = 20;
                                    newAction = 20;
                                }

                            } else {
                                if (player.facing == 0) {
                                    if (enemies[index].dx >= 0) {
                                        newState = 21;
                                        newAction = 30;
                                    } else {
                                        newState = 20;
                                        newAction = 20;
                                    }

                                }
                            }

                            // Turn to face the player
                            if (enemies[index].type == 11) {
                                // Equal x leaves the enemy's facing unchanged.
                                if (player.x < enemies[index].x) {
                                    enemies[index].facing = 0;
                                } else {
                                    if (player.x > enemies[index].x) {
                                        enemies[index].facing = 1;
                                    }
                                }
                            }

                            break;
                    }
                    break;
                }

            }

            case 22: {
                if (phase == 16) {
                    switch (enemies[index].type) {
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:

                            if (player.targetIndex == index) {
                                switch (enemies[index].type) {
                                    case 10:
                                    case 11:
                                    case 13:
                                        // Every listed type goes to state and reaction 38. In
                                        // phase 16, only the target does.
                                        newState = 38;
                                        newAction = 38;
                                        break;
                                    case 12:
                                    case 14:
                                        newState = 38;
                                        newAction = 38;
                                        break;

                                    default:
                                        break;
                                }
                            } else {
                                newState = 20;
                                newAction = 20;
                            }
                            break;
                        default:

                            break;
                    }
                    break;
                } else {
                    switch (enemies[index].type) {
                        case 10:
                        case 11:
                        case 13:
                            newState = 38;
                            newAction = 38;

                            break;
                        case 12:
                        case 14:
                            newState = 38;
                            newAction = 38;
                            break;

                        default:
                            break;
                    }
                }

                break;
            }

            case 23: {
                if (phase == 16) {
                    switch (enemies[index].type) {
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                            if (player.targetIndex == index) {
                                // Heavy damage is taken on every call, with no hits check; the
                                // same holds outside phase 16. Types 12 and 14 lose hp but keep
                                // their state.
                                if (player.mode == 7) {
                                    enemies[index].hp -= player.heavyDamageAlt;
                                } else {
                                    enemies[index].hp -= player.heavyDamage;
                                }

                                switch (enemies[index].type) {
                                    case 12:
                                    case 14:
                                        break;

                                    default:
                                        if (player.facing == 1) {
                                            if (enemies[index].dx < 0) {
                                                newState = 21;
                                                newAction = 31;
                                            } else {
                                                newState = 20;
                                                newAction = 20;
                                            }

                                        } else if (player.facing == 0) {
                                            if (enemies[index].dx >= 0) {
                                                newState = 21;
                                                newAction = 31;
                                            } else {
                                                newState = 20;
                                                newAction = 20;
                                            }
                                        }
                                        break;
                                }

                            } else {
                                newState = 20;
                                newAction = 20;

                            }
                            break;
                        default:
                            break;
                    }
                    break;
                } else {
                    if (player.mode == 7) {
                        enemies[index].hp -= player.heavyDamageAlt;
                    } else {
                        enemies[index].hp -= player.heavyDamage;
                    }

                    switch (enemies[index].type) {
                        case 12:
                        case 14:
                            break;

                        default:
                            if (player.facing == 1) {
                                if (enemies[index].dx < 0) {
                                    newState = 21;
                                    newAction = 31;
                                } else {
                                    newState = 20;
                                    newAction = 20;

                                }
                            } else if (player.facing == 0) {
                                if (enemies[index].dx >= 0) {
                                    newState = 21;
                                    newAction = 31;
                                } else {
                                    newState = 20;
                                    newAction = 20;

                                }
                            }
                            break;
                    }

                }

                break;
            }
            case 25:
            case 26: {
                if (phase == 16) {
                    switch (enemies[index].type) {
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                            if (player.targetIndex == index) {
                                switch (enemies[index].type) {
                                    case 12:
                                    case 14:
                                        newState = 20;
                                        newAction = 20;
                                        break;

                                    default:
                                        if (player.facing == 1) {
                                            if (enemies[index].dx < 0) {
                                                newState = 21;
                                                newAction = 32;
                                            } else {
                                                newState = 20;
                                                newAction = 20;

                                            }

                                        } else if (player.facing == 0) {
                                            if (enemies[index].dx >= 0) {
                                                newState = 21;
                                                newAction = 32;
                                            } else {
                                                newState = 20;
                                                newAction = 20;
                                            }

                                        }
                                        break;
                                }

                            } else {
                                newState = 20;
                                newAction = 20;
                            }
                            break;
                        default:
                            break;
                    }

                    break;
                } else {
                    switch (enemies[index].type) {
                        case 12:
                        case 14:
                            newState = 20;
                            newAction = 20;
                            break;

                        default:
                            if (player.facing == 1) {
                                if (enemies[index].dx < 0) {
                                    newState = 21;
                                    newAction = 32;
                                } else {
                                    newState = 20;
                                    newAction = 20;

                                }

                            } else if (player.facing == 0) {
                                if (enemies[index].dx >= 0) {
                                    newState = 21;
                                    newAction = 32;
                                } else {
                                    newState = 20;
                                    newAction = 20;
                                }

                            }
                            break;
                    }
                }
                break;
            }

        }

        // Both fields are always written back here, so a branch that assigns nothing leaves the
        // enemy as it was. The early returns above skip this write and the animation reset.
        enemies[index].state = newState;
        enemies[index].action = newAction;

        // A new state restarts the enemy's animation
        if (enemies[index].previousState != enemies[index].state) {

            // The test compares against previousState, not the state at entry. An enemy whose
            // previousState differs is reset even when this call left its state unchanged.
            enemies[index].frame = 0;

            enemies[index].frameDone = false;

            enemyInRange[index] = false;

        }

    }

    // Counts how many of the first three enemies are close to the player
    public final int countEnemiesNearHero() {
        int count = 0;
        // Only the first three enemy slots are checked, and they must be non-null. Alive state and
        // type are not considered. Both bounds are inclusive, so a dy of -5 with a
        // dx of 30 counts, and the result ranges from 0 to 3.
        for (int i = 0; i < 3; i++) {
            if (Math.abs(enemies[i].dy) <= 5 && Math.abs(enemies[i].dx) <= 30) {
                count++;
            }
        }
        return count;
    }

    /**
     * This decides whether enemy enemyIdx attacks the player this frame. Several branches call
     * selectTarget() before returning true, so a true result can change state.
     */
    public final boolean shouldEnemyAttack(int enemyIdx) {
        // 玩家禁射判断
        if (player.state == 16) return false;
        if (player.state == 18) return false;
        if (player.state == 19) return false;
        if (player.state == 17) return false;
        if (player.ticksSinceHurt < 15) return false;
        if (player.state == 31) return false;
        if (player.state == 24) return false;
        if (player.state == 22) return false;
        if (player.state == 26) return false;
        if (player.hp <= 0) return false;

        // 基础禁射状态
        if (enemies[enemyIdx].action == 23) return false;
        if (enemies[enemyIdx].state == 21) return false;
        if (enemies[enemyIdx].type == 11) return false;
        if (enemies[enemyIdx].type == 1) return false;
        if (enemies[enemyIdx].state == 22) return false;
        if (enemies[enemyIdx].state == 48) return false;

        // 只有面向玩家时才能出手
        if (enemies[enemyIdx].dx < 0) {
            if (enemies[enemyIdx].facing != 0) return false;
        } else if (enemies[enemyIdx].dx >= 0 && enemies[enemyIdx].facing != 1) {
            return false;
        }

        switch (enemies[enemyIdx].type) {
            case 4:
                if (Math.abs(enemies[enemyIdx].dy) < 5) {
                    // For a non-negative nextRandom(), the roll ranges from 0 to 100. An
                    // reward of 100 always passes, and 0 passes only on a roll of 0 (1 in
                    // 101).
                    if ((nextRandom() % 101) <= enemies[enemyIdx].attackChance) {
                        selectTarget(enemyIdx);
                        return true;
                    }
                }
                return false;

            case 12:
            case 14:
                if (enemies[enemyIdx].action == 30) return false;
                if (enemies[enemyIdx].action == 31) return false;
                if (enemies[enemyIdx].action == 32) return false;
                if (enemies[enemyIdx].state == 38) return false;
                if (enemies[enemyIdx].state == 43) return false;
                if (enemies[enemyIdx].state == 44) return false;

                return rollAttackOrApproach(enemyIdx);

            case 13:
                // The roll is drawn before the checks below, so the random sequence advances even
                // when this enemy cannot attack.
                int roll = nextRandom() % 101;
                if (enemies[enemyIdx].state == 47) return false;
                if (!bossSpawned) return false;
                if (enemies[3].type != 0) return false;

                if (roll <= enemies[enemyIdx].attackChance) {
                    selectTarget(enemyIdx);
                    return true;
                }
                return false;

            // Types 15 and 16 return true without calling selectTarget().
            case 15:
                if (Math.abs(enemies[enemyIdx].dx) < 10) {
                    return true;
                }
                return false;

            case 17:
                if (Math.abs(enemies[enemyIdx].dy) < 5) {
                    if (Math.abs(enemies[enemyIdx].dx) < 10) {
                        selectTarget(enemyIdx);
                        return true;
                    }
                }
                return false;

            case 16:
                switch (player.state) {
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                        if (Math.abs(enemies[enemyIdx].dx) < 10) {
                            return true;
                        }
                        return false;
                }
                return rollAttackOrApproach(enemyIdx);
        }
        return rollAttackOrApproach(enemyIdx);
    }

    /**
     * Within 5 vertically and 30 horizontally, enemy enemyIdx may attack. A failed roll there returns
     * false without a move. Within 10 and 60, it sets action 1 and picks nextAction 4, 6 or 7 at
     * random, then returns false. Farther away, nothing changes.
     */
    public final boolean rollAttackOrApproach(int enemyIdx) {
        if (Math.abs(enemies[enemyIdx].dy) < 5 && Math.abs(enemies[enemyIdx].dx) < 30) {
            if ((nextRandom() % 101) <= enemies[enemyIdx].attackChance) {
                selectTarget(enemyIdx);
                return true;
            }
        } else if (Math.abs(enemies[enemyIdx].dy) < 10 && Math.abs(enemies[enemyIdx].dx) < 60) {
            int moveChoice = nextRandom() % 3;

            enemies[enemyIdx].state = 1;
            switch (moveChoice) {
                case 0:
                    enemies[enemyIdx].action = 4;
                    break;
                case 1:
                    enemies[enemyIdx].action = 6;
                    break;
                case 2:
                    enemies[enemyIdx].action = 7;
                    break;
            }
            return false;
        }
        return false;
    }

    public final void resetLevel() {
        clearEnemies();
        player.x = 120;
        player.y = 160;
        // For a non-negative nextRandom() this ranges from 1 to 5.
        survivalWorld = nextRandom() % 5 + 1; // 1–5
        // Clears all 15 entries, which matches the length of survivalTypeKills.
        for (int i = 0; i < 15; ++i)
            survivalTypeKills[i] = 0;
        survivalKills = 0;
        survivalScore = 0;
        survivalWaveState = 0;
    }

    /**
     * Only acts once hp is at or below 0. Action and nextAction 48 together with a false
     * enemyInRange mark an enemy dead.
     */
    public final void killEnemyIfNoHp(int enemyIdx) {
        if (enemies[enemyIdx].hp <= 0) {
            switch (enemies[enemyIdx].type) {
                case 1:

                    // drop ranges from 1 to 10, so type 2 is chosen 7 times in 10 and type 1 3
                    // times in 10. dropTypes holds 4 entries, so enemyIdx must be below 4 here.
                    int drop = (nextRandom() % 10) + 1;

                    // The drop is rolled only once. The action is set to 48 below, so repeated
                    // calls keep the first result.
                    if (enemies[enemyIdx].state != 48) {
                        if (drop > 3) {
                            dropTypes[enemyIdx] = 2;
                        } else {
                            dropTypes[enemyIdx] = 1;
                        }
                    }
                    // Keeps the dead enemy inside the 240-wide screen, between 5 and 235.
                    if (enemies[enemyIdx].x <= 0) {
                        enemies[enemyIdx].x = 5;
                    } else if (enemies[enemyIdx].x >= 240) {
                        enemies[enemyIdx].x = 235;
                    }

                    enemies[enemyIdx].state = 48;
                    enemies[enemyIdx].action = 48;
                    enemyInRange[enemyIdx] = false;
                    break;
                case 5:
                    if (phase == 16) {
                        // Scoring uses the type before it is reassigned below, so it adds 500.
                        // Changing the type first would add 200.
                        survivalTypeKills[enemies[enemyIdx].type]++;
                        survivalKills++;
                        survivalScore += enemies[enemyIdx].type * 100;
                    } else if (phase == 13) {
                        levelScore += enemies[enemyIdx].type * 100;
                    }
                    enemies[enemyIdx].type = 2;
                    enemies[enemyIdx].hp = 100;
                    break;
                case 8:
                    // 还有剩余命数时复活
                    if (enemies[enemyIdx].lives != 0) {
                        enemies[enemyIdx].lives--;
                        enemies[enemyIdx].hp = 150;
                        enemies[enemyIdx].state = 22;
                        break;
                    } else if (enemies[enemyIdx].lives == 0) {
                        enemies[enemyIdx].state = 48;
                        enemies[enemyIdx].action = 48; // 死亡
                        enemyInRange[enemyIdx] = false;
                        break;
                    }
                    break;
                case 11:
                    // 同时消灭所有类型 2 的敌人
                    for (int j = 0; j < 4; ++j) {
                        if (enemies[j].type == 2) {
                            enemies[j].state = 48;
                            enemies[j].action = 48; // 死亡
                            enemyInRange[j] = false;
                        }
                    }
                    enemies[enemyIdx].state = 48;
                    enemies[enemyIdx].action = 48; // 死亡
                    enemyInRange[enemyIdx] = false;
                    break;
                default:
                    enemies[enemyIdx].state = 48;
                    enemies[enemyIdx].action = 48; // 死亡
                    enemyInRange[enemyIdx] = false;
                    break;
            }
        }
    }

    public final void killPlayerIfNoHp() {

        // Skips actions 30 and 29. Otherwise every frame with hp at or below 0 would call
        // setPlayerState(30) again.
        if (player.hp <= 0 && player.state != 30 && player.state != 29) {
            setPlayerState(30);
        }
    }

    public final void paint(Graphics graphics) {
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        switch (phase) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
                scene.drawMenuItemScreen(graphics);
                screenTick++;
                break;
            case 1:
                if (survivalLocked) {
                    scene.drawMenuItemScreen(graphics);
                    scene.drawMessageBox(graphics, "\u9501\u5b9a", 0, 0x00ffffff, 0x00ff0000);
                }
                break;
            case 6:
                scene.drawEndImage(graphics);
                break;
            case 8:
                scene.drawMenu(graphics);
                screenTick++;
                break;
            case 11:
                switch (helpIndex) {
                    case 0:
                        scene.drawGameIntro(graphics);
                        break;
                    case 1:
                        scene.drawGameMethods(graphics);
                        break;
                    case 2:
                        scene.drawControls(graphics);
                        break;
                }
                break;
            case 13:
            case 16:
                // Game logic runs inside paint(), so the game speed follows the paint rate set by
                // run(). Updates and sortDrawOrder() must come before the draw calls below so this
                // frame shows the new positions.
                handleHeldInput();
                ++frameCount;
                ++moveTimer;
                player.stateTime++;
                switch (player.state) {
                    case 13:
                        applySuperMoveToEnemies();
                        break;
                    case 23:
                    case 21:
                    case 25:
                        ++blinkCounter;
                        ++enemyTick;
                        tickEnemies();
                        break;
                    default:
                        ++blinkCounter;
                        ++enemyTick;
                        tickEnemies();
                        break;
                }

                // While swordLockStarted holds in action 21 or 23, charge drops by 1 every 3rd frame.
                // Starting from 20, it reaches 0 after about 60 frames. The target's type then
                // picks state 22 or state 25.
                if (swordLockStarted && (player.state == 23 || player.state == 21)) {
                    if (frameCount % 3 == 0) {
                        --charge;
                    }
                    if (charge <= 0) {

                        switch (enemies[player.targetIndex].type) {
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                                setPlayerState(22);
                                break;
                            default:
                                setPlayerState(25);
                                break;
                        }

                    } else
                        switch (enemies[player.targetIndex].type) {
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                                break;
                            // For other target types, the state ends early with charge reset to 0
                            // once no enemy is left in action 21.
                            default: {
                                boolean anyEnemyHeld = false;
                                for (int i = 0; i < 10; ++i) {
                                    if (enemies[i].state == 21) {
                                        anyEnemyHeld = true;
                                    }
                                }
                                if (!anyEnemyHeld) {
                                    setPlayerState(25);
                                    charge = 0;
                                }
                            }
                        }
                }


                // heldKey holds the last key handled in phase 13/16. While it is -5 or KEY_NUM5, charge
                // climbs by 1 per frame and is capped at 20.
                if (keyHeld && (heldKey == -5 || heldKey == KEY_NUM5) && player.state != 13 && player.state != 21 && player.state != 23) {
                    if (charge < 20) {
                        ++charge;
                    } else {
                        charge = 20;
                    }
                }


                updateSpawns();
                applyHeroAttacks();
                updateHeroTimersAndDistances();
                sortDrawOrder();


                scene.drawBackground(graphics);   // 背景
                scene.drawShadows(graphics);
                scene.drawHud(graphics);
                scene.drawActors(graphics);

                // The sound plays on the effect's first frame. Type 3 runs until piecesStep reaches
                // 4, other types until 3. Then frame 0 of piece set 4 is drawn and the animation
                // ends.
                if (piecesActive) {
                    // The effect is offset left of the player by 41 pixels when facing is 1 and by
                    // 50 otherwise.
                    int piecesOffsetX = player.facing == 1 ? -41 : -50;
                    if (piecesStep == 0) setSfx(10);
                    scene.drawBreakingPieces(graphics,
                            player.x + piecesOffsetX,
                            player.y - 78,
                            pieceSetId,
                            piecesStep,
                            true);

                    piecesStep++;

                    if (pieceSetId == 3) {
                        if (piecesStep == 4) {
                            scene.drawBreakingPieces(graphics, player.x + piecesOffsetX, player.y - 78, 4, 0, true);
                            piecesActive = false;
                        }
                    } else {
                        if (piecesStep == 3) {
                            scene.drawBreakingPieces(graphics, player.x + piecesOffsetX, player.y - 78, 4, 0, true);
                            piecesActive = false;
                        }
                    }
                }

                killPlayerIfNoHp();

                // These messages are drawn for a single frame, because pickupNotice is cleared right
                // after.
                if (pickupNotice == 1) {
                    scene.drawMessageBox(graphics, "\u4f53\u529b\u589e\u52a0100", 0, 0x00ffffff, 0x00ffffff);
                    pickupNotice = 0;
                } else if (pickupNotice == 2) {
                    scene.drawHintBox(graphics, "\u8d85\u7ea7\u53f0\u98ce", "\u53ef\u4ee5\u4f7f\u7528!");
                    pickupNotice = 0;
                }


                // While a stage state is shown, checkStageProgress() is skipped.
                if (subState != 0) {
                    scene.drawStageState(graphics, subState);
                    break;
                }

                if (phase == 13) checkStageProgress();
                break;
            case 14:
                screenTick++;
                scene.drawStageIntro(graphics);
                break;

            case 15:
                scene.drawTutorialScene(graphics);
                // While moveListShown is false, tutorialStep counts up each frame. Pressing -7 starts it at
                // 10.
                if (!moveListShown) tutorialStep++;
                break;

            case 18:
                if (subState == 1) {
                    screenTick++;

                    // After 11 frames (screenTick above 10) the game moves to phase 14 if stageNumber
                    // is 1, or phase 13 otherwise.
                    if (screenTick > 10) {
                        screenTick = 0;

                        if (stageNumber != 1) {
                            setPhase((byte) 13);
                        } else if (stageNumber == 1) {
                            setPhase((byte) 14);
                        }
                    }
                } else if (subState == 4) {
                    // counter is capped at 7 here.
                    if (screenTick < 7) screenTick++;
                    else if (screenTick >= 7) screenTick = 7;

                    scene.drawBackground(graphics); // 背景
                    scene.drawShadows(graphics);
                    scene.drawActors(graphics);
                }

                scene.drawStageState(graphics, subState);

                break;


            case 23:

                int continuePiecesOffsetX;

                if (piecesActive) {
                    continuePiecesOffsetX = player.facing == 1 ? -41 : -50;
                    if (piecesStep == 0) setSfx(10);
                    scene.drawBreakingPieces(graphics,
                            player.x + continuePiecesOffsetX,
                            player.y - 78,
                            pieceSetId,
                            piecesStep,
                            false);

                    if (pieceSetId == 3) {
                        if (piecesStep == 4) {
                            scene.drawBreakingPieces(graphics, player.x + continuePiecesOffsetX, player.y - 78, 4, 0, false);
                            piecesActive = false;
                        }
                    } else {
                        if (piecesStep == 3) {
                            scene.drawBreakingPieces(graphics, player.x + continuePiecesOffsetX, player.y - 78, 4, 0, false);
                            piecesActive = false;
                        }
                    }
                }

                if (showingControls) {
                    scene.drawControls(graphics);
                } else {
                    scene.drawBackground(graphics);   // 背景
                    scene.drawShadows(graphics);
                    scene.drawHud(graphics);
                    scene.drawActors(graphics);
                    scene.drawContinueMenu(graphics);
                }
                break;

            case 27:
                // Frames 0–29 show logoImages[0] centred on the 240x320 screen, using anchor 17
                // (HCENTER|TOP). Frames 30–59 fade in logoImages[2] with a step of screenTick - 30, from 0
                // to 29. From frame 60 on, initGame() runs.
                if (screenTick < 30) {
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, 0, 240, 320);
                    graphics.drawImage(logoImages[0], 120, 160 - (logoImages[0].getHeight() / 2), 17);
                } else if (screenTick < 60) {
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, 0, 240, 320);
                    graphics.drawImage(logoImages[1], 0, 0, 20);
                    drawWave(graphics, screenTick - 30, 25, true, logoImages[2],
                            (240 - logoImages[2].getWidth()) >> 1, (320 - logoImages[2].getHeight()) >> 1, 3);
                } else initGame(graphics);
                screenTick++;
                break;

            case 28:
                if (askSound) {
                    scene.drawSoundPrompt(graphics);
                } else scene.drawContinuePrompt(graphics);
                // counter cycles through 0 to 9.
                if (screenTick < 9) {
                    screenTick++;
                } else {
                    screenTick = 0;
                }
                break;
            case 29:
                scene.drawTitleScreen(graphics);
                screenTick++;
                break;
            case 30:
                screenTick++;
                scene.drawCredits(graphics);
                break;
            case 33:

                int exitPiecesOffsetX;
                if (piecesActive) {
                    exitPiecesOffsetX = player.facing == 1 ? -41 : -50;
                    if (piecesStep == 0) setSfx(10);
                    scene.drawBreakingPieces(graphics,
                            player.x + exitPiecesOffsetX,
                            player.y - 78,
                            pieceSetId,
                            piecesStep,
                            false);

                    if (pieceSetId == 3) {
                        if (piecesStep == 4) {
                            scene.drawBreakingPieces(graphics, player.x + exitPiecesOffsetX, player.y - 78, 4, 0, false);
                            piecesActive = false;
                        }
                    } else {
                        if (piecesStep == 3) {
                            scene.drawBreakingPieces(graphics, player.x + exitPiecesOffsetX, player.y - 78, 4, 0, false);
                            piecesActive = false;
                        }
                    }
                }


                scene.drawBackground(graphics); // 背景
                scene.drawShadows(graphics);
                scene.drawHud(graphics);
                scene.drawActors(graphics);
                scene.drawExitConfirm(graphics);
                screenTick++;
                break;
            default:
                break;
        }

        // 攻击判定：未命中任何敌人时播放挥空音效
        switch (phase) {
            case 13:
            case 16:
                if (player.state == 12) {
                    boolean hit = false;
                    // The swing is only checked on these attackPose values. Other frames of
                    // action 12 play no sound.
                    switch (attackPose) {
                        case 2:
                        case 3:
                        case 5:
                        case 7:
                            for (int i = 0; i < 3; ++i) {
                                if (hit = canHitEnemy(i)) break;
                            }
                            if (!hit) {
                                setSfx(6);
                            }
                            break;
                    }
                } else if (player.state == 15) {
                    boolean hit = false;
                    // Action 15 is judged once, at powerStrikeTick 4. It plays sound 9 on a hit and 6 on
                    // a miss.
                    if (powerStrikeTick == 4) {
                        for (int i = 0; i < 3; ++i) {
                            if (hit = canHitEnemy(i)) break;
                        }
                        if (!hit) {
                            setSfx(6);
                        } else {
                            setSfx(9);
                        }
                    }
                }
                break;
            default:
                break;
        }

        processPendingKey(graphics);

        if (showLoading) {
            scene.drawMessageBox(graphics, "\u8bfb\u53d6\u4e2d...", 0, 0x00ffff64, 0x00ffffff);
            showLoading = false;
        }

        // Scheduling run() after every paint forms the game loop: run() sleeps frameDelay, then
        // calls repaint(). If loopRunning is false, run() returns without repainting and the loop
        // stops until something else repaints.
        display.callSerially(this);
    }

    public final void run() {
        // The sleep, the frame count and repaint() all sit inside this check, so clearing loopRunning
        // halts the loop. System.gc() runs every 20th frame, e.g. on frames 20, 40 and 60.
        if (loopRunning) {
            if (soundOn) {
                if (bgmChanged) {
                    playBgm();
                    bgmChanged = false;
                }
                if (sfxPending) {
                    playSfx();
                    sfxPending = false;
                }
            }

            try {
                Thread.sleep(frameDelay);
            } catch (Exception _ex) {
            }
            ++loopCount;
            if (loopCount % 20 == 0) {
                System.gc();
            }
            repaint();
        }
    }

    private void processPendingKey(Graphics graphics) {
        // Does nothing while no key is pending, or during the frame that shows the text bar for
        // showLoading.
        if (!keyPending || showLoading) return;


        switch (phase) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 11:
                handleMenuKeys(pendingKey);
                break;
            case 13:
            case 16:
                keyHeld = true;
                heldKey = pendingKey;
                pressedKey = pendingKey;
                handlePressedInput(graphics);
                // Shifts from the top down so no entry is overwritten before it is copied. The
                // result is a history of the last 11 keys with the newest in keyHistory[0]. The
                // oldest entry falls off the end.
                for (int num = 9; num >= 0; --num) {
                    keyHistory[num + 1] = keyHistory[num];
                }
                keyHistory[0] = pendingKey;
                // Combos are only checked when the current key is -5 or KEY_NUM5. They are matched
                // against the keys before it, in keyHistory[1..3].
                if (pendingKey != -5 && pendingKey != KEY_NUM5) break;
                // 以下状态不识别组合键，按键保留
                if (player.state == 10) return;
                if (player.state == 24) return;
                if (player.state == 22) return;
                if (player.state == 26) return;
                if (player.state == 31) return;
                if (player.state == 19) return;
                if (player.state == 18) return;
                if (player.state == 17) return;
                if (player.state == 16) return;
                if (player.state == 6) return;
                if (hurtTick != 0) return;
                if (player.state == 13) return;
                if (player.state == 25) return;
                if (player.state == 15) return;
                // 根据之前的方向键序列触发招式
                if (keyHistory[1] == -4 || keyHistory[1] == KEY_NUM6) {
                    if (keyHistory[2] == -4 || keyHistory[2] == KEY_NUM6) {
                        setPlayerState(17);
                    } else if (keyHistory[2] == -3 || keyHistory[2] == KEY_NUM4) {
                        if (keyHistory[3] == -1 || keyHistory[3] == KEY_NUM2) {
                            setPlayerState(16);
                        }
                    } else if (keyHistory[2] == -2 || keyHistory[2] == KEY_NUM8) {
                        if (keyHistory[3] == -3 || keyHistory[3] == KEY_NUM4) {
                            setPlayerState(19);
                        }
                    }
                } else if (keyHistory[1] == -3 || keyHistory[1] == KEY_NUM4) {
                    if (keyHistory[2] == -4 || keyHistory[2] == KEY_NUM6) {
                        if (keyHistory[3] == -1 || keyHistory[3] == KEY_NUM2) {
                            setPlayerState(16);
                        }
                    } else if (keyHistory[2] == -3 || keyHistory[2] == KEY_NUM4) {
                        setPlayerState(17);
                    } else if (keyHistory[2] == -2 || keyHistory[2] == KEY_NUM8) {
                        if (keyHistory[3] == -4 || keyHistory[3] == KEY_NUM6) {
                            setPlayerState(19);
                        }
                    }
                } else if (keyHistory[1] == -2 || keyHistory[1] == KEY_NUM8) {
                    if (keyHistory[2] == -1 || keyHistory[2] == KEY_NUM2) {
                        setPlayerState(18);
                    }
                }
                break;
            case 14:
            case 18:
            case 23:
                handleStageScreenKeys(pendingKey);
                break;
            case 15:
                switch (pendingKey) {
                    case -7:
                        if (moveListShown) {
                            moveListShown = false;
                            tutorialStep = 10;
                        }
                }
                break;
            case 27:
            case 28:
            case 33:
                handlePromptKeys(pendingKey);
                break;
            default:
                break;
        }

        keyPending = false;
        // Clearing the flag and setting the key to -1000 marks the key as used, so each press is
        // handled once. Returns above this point skip the clear, so the same key is processed
        // again on the next paint.
        pendingKey = -1000;

    }

    /**
     * The key is only stored here. processPendingKey() acts on it during the next paint, so game state
     * changes from keys happen inside paint(). The -7 branch below is the one exception, acting at
     * once for menu phases.
     */
    public final void keyPressed(int keyCode) {
        pendingKey = keyCode;
        keyPending = true;
        showLoadingOnConfirm(keyCode);
        switch (keyCode) {
            case -7:
                switch (phase) {
                    case 0:
                    case 1:
                        break;
                    case 2:
                        saveProgress();
                        break;
                    case 3:
                        scene.menuArrowImage = null;
                        setPhase((byte) 29);
                        screenTick = 0;
                        return;
                    case 5:
                        setPhase((byte) 29);
                        screenTick = 0;
                        return;
                    case 8:
                        setPhase((byte) 28);
                        return;
                    case 11:
                        setPhase((byte) 3);
                        switch (helpIndex) {
                            case 1:
                                // Leaving menu entry 1 resets every label to an empty string.
                                for (int i = 0; i < scene.textLines.length; i++) {
                                    scene.textLines[i] = "";
                                }
                                return;
                            default:
                                return;
                        }
                    default:
                        return;
                }
                // Reached only from phases 0, 1 and 2. Phase 2 saves progress first; every other
                // case above returns before this line.
                setPhase((byte) 29);
                screenTick = 0;
                return;
            default:
                break;
        }
    }

    public final void keyReleased(int keyCode) {
        if (phase == 13 || phase == 16) {
            keyHeld = false;
            heldKey = 0;
            pressedKey = 0;
            // Releases count only in states 13 and 16. A hold of 3 frames or fewer just clears
            // charge. Over 10 frames gives action 15, or action 21 at combo count 4 unless the
            // hero is already in 21, 23 or 25. From 4 to 10 frames, action 14 or 15 drops back to
            // 5.
            if (charge > 3) {
                if (charge > 10) {
                    scene.log(new StringBuffer("Hero.combocount = ").append(player.attackStep).toString());
                    if (player.attackStep != 4) {
                        setPlayerState(15);
                        return;
                    }
                    if (player.attackStep == 4 && (player.state != 21 && player.state != 23 && player.state != 25)) {
                        setPlayerState(21);
                        return;
                    }
                } else if (charge <= 10 && (player.state == 14 || player.state == 15)) {
                    setPlayerState(5);
                    charge = 0;
                    return;
                }
            } else {
                charge = 0;
            }
        }
    }

    public final void hideNotify() {
        // Music stops whenever the canvas is hidden.
        stopBgm();
    }

    public final void showNotify() {
        // Asking for the current track again resumes the music that hideNotify stopped.
        if (music != null) setBgm(bgmTrack);
        // 游戏中恢复显示时打开暂停菜单
        switch (phase) {
            case 13:
            case 16:
                // Passes the right soft key code (-7) to keyPressed.
                keyPressed(-7);
                break;
            default:
                break;
        }
    }

    public final void handlePromptKeys(int keyCode) {
        switch (phase) {
            case 28:
                // While askSound is set, only the soft keys answer. -7 turns sound off, -6 turns
                // it on and starts track 0, and both save the choice.
                if (askSound) {
                    switch (keyCode) {
                        case -7:
                            askSound = false;
                            soundOn = false;
                            saveProgress();
                            break;
                        case -6:
                            askSound = false;
                            soundOn = true;
                            setBgm(0);
                            saveProgress();
                            return;
                        default:
                            break;
                    }
                    return;
                }
                switch (keyCode) {
                    case -6:
                    case -5:
                        menuIndex = 0;
                        setPhase((byte) 29);
                        screenTick = 0;
                        break;
                    default:
                        break;
                }
                return;
            case 33:
                switch (keyCode) {
                    case -7:
                    // -7 is the right soft key. KEY_NUM1 leaves this screen instead.
                    case KEY_NUM2:
                        // The previous screen is restored by direct assignment, not through
                        // setPlayerState, and previousPhase then records 33.
                        phase = previousPhase;
                        previousPhase = 33;
                        return;
                    case KEY_NUM1:
                        // If this prompt was opened from a type 4 dialog, the exit leads to state
                        // 4 instead of state 29. In both cases the scene is released first.
                        if (previousPhase == 18 && subState == 4) {
                            scene.freeAllImages();
                            setPhase((byte) 4);
                            return;
                        }
                        scene.freeAllImages();
                        setPhase((byte) 29);
                        screenTick = 0;
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    public final void showLoadingOnConfirm(int keyCode) {
        switch (phase) {
            case 0:
                // Keys are ignored until timer passes 5, the same guard handleMenuKeys uses in
                // state 0.
                if (screenTick > 5) {
                    switch (keyCode) {
                        case -6:
                        case -5:
                            showLoading = true;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case 3:
                switch (helpIndex) {
                    case 1:
                        switch (keyCode) {
                            case -6:
                            case -5:
                                showLoading = true;
                                return;
                            default:
                                return;
                        }
                    default:
                        return;
                }
            default:
                break;
        }
    }

    public final void handleMenuKeys(int keyCode) {
        menu: switch (phase) {
            case 0:
                switch (keyCode) {
                    case -6:
                    case -5:
                        if (screenTick <= 5) {
                            return;
                        }
                        if (startChoice == 9) {
                            scene.freeAllImages();
                            totalScore = 0;
                            levelScore = 0;
                            world = 1;
                            stageNumber = 1;
                            scene.loadNewGameImages();
                            setSubState((byte) 1);
                        } else if (startChoice == 10) {
                            // Data is loaded before the world is picked, because world and stage
                            // are read from it. World 6, reached after the final stage, resumes at
                            // world 5 stage 3.
                            loadProgress();
                            scene.freeAllImages();
                            switch (world) {
                                case 1:
                                    scene.loadNewGameImages();
                                    break;
                                case 2:
                                    scene.loadStageWithBoss2();
                                    break;
                                case 3:
                                    scene.loadStageWithBoss3();
                                    break;
                                case 4:
                                    scene.loadWorld4Images();
                                    break;
                                case 5:
                                    scene.loadWorld5Images();
                                    break;
                                case 6:
                                    world = 5;
                                    stageNumber = 3;
                                    scene.loadWorld5Images();
                                    break;
                                default:
                                    break;
                            }
                            setSubState((byte) 1);
                            startChoice = 0;
                        }
                        // Hold state is cleared before play starts.
                        keyHeld = false;
                        heldKey = 0;
                        pressedKey = 0;
                        break;
                    case -2:
                    case -1:
                        if (screenTick <= 5) {
                            return;
                        }
                        // Timer is set back to 6, just past the guard, so the next press is still
                        // accepted.
                        screenTick = 6;
                        if (startChoice == 9) {
                            startChoice = 10;
                            return;
                        }
                        startChoice = 9;
                        return;
                    default:
                        break;
                }
                return;
            case 1:
                switch (keyCode) {
                    case -6:
                    case -5:
                        setPhase((byte) 29);
                        screenTick = 0;
                        return;
                    default:
                        return;
                }
            case 2:
                // Toggles are accepted only while timer is above 11. Each toggle sets it back to
                // 11, so the next toggle waits until timer grows again.
                if (screenTick <= 11) {
                    return;
                }
                switch (keyCode) {
                    case -7:
                        setPhase((byte) 29);
                        screenTick = 0;
                        break;
                    case -6:
                    case -5:
                    case -4:
                    case -3:
                        screenTick = 11;
                        if (!soundOn) {
                            soundOn = true;
                            return;
                        }
                        soundOn = false;
                        return;
                    default:
                        break;
                }
                return;
            case 3:
                switch (keyCode) {
                    case -6:
                    case -5:
                        setPhase((byte) 11);
                        break;
                    case -2:
                        // helpIndex wraps within 0 to 2.
                        if (helpIndex < 2) {
                            helpIndex++;
                            return;
                        }
                        helpIndex = 0;
                        return;
                    case -1:
                        if (helpIndex > 0) {
                            helpIndex--;
                            return;
                        }
                        helpIndex = 2;
                        return;
                    default:
                        break;
                }
                return;
            case 4:
            case 5:
                switch (keyCode) {
                    case -7:
                    case -5:
                        setPhase((byte) 29);
                        screenTick = 0;
                        break;
                    default:
                        break;
                }
                return;
            case 6:
                if (keyCode == -7) {
                    midlet.exit();
                    return;
                }
                break;
            case 8:
                switch (keyCode) {
                    case -6:
                    case -5:
                        screenTick = 0;
                        // The menu index doubles as the target state, so items 0 to 6 open states
                        // 0 to 6 before the per-item setup below.
                        setPhase(menuIndex);
                        switch (menuIndex) {
                            case 0:
                                startChoice = 10;
                                resetLevel();
                                return;
                            case 1:
                                // With survivalLocked set, the state stays at 1, as set above.
                                if (!survivalLocked) {
                                    setPhase((byte) 16);
                                    initPlayer();
                                    resetLevel();
                                    scene.loadSurvivalImages();
                                    scene.loadSurvivalBackground();
                                    return;
                                }
                                break menu;
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                helpIndex = 0;
                                return;
                            case 6:
                                scene.freeAllImages();
                                scene.loadEndImage();
                                return;
                            default:
                                return;
                        }
                    case -4:
                        // menuIndex wraps within 0 to 6.
                        if (menuIndex < 6) {
                            menuIndex++;
                            return;
                        }
                        menuIndex = 0;
                        return;
                    case -3:
                        if (menuIndex > 0) {
                            menuIndex--;
                            return;
                        }
                        if (menuIndex == 0) {
                            menuIndex = 6;
                            return;
                        }
                        break menu;
                    default:
                        break;
                }
                return;
            case 11:
                switch (keyCode) {
                    case -6:
                    case -5:
                        setPhase((byte) 3);
                        return;
                    case -4:
                        // Pages run from 0 to lastPage inclusive.
                        if (page < lastPage) {
                            page++;
                        }
                        break;
                    case -3:
                        if (page > 0) {
                            page--;
                            return;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    public final void handleStageScreenKeys(int keyCode) {
        switch (phase) {
            case 14:
                switch (keyCode) {
                    case -7:
                    case -5:
                        scene.introStripImage = null;
                        setPhase((byte) 15);
                        player.frame = 0;
                        attackPose = 0;
                        screenTick = 0;
                        return;
                    default:
                        return;
                }
            case 18:
                switch (keyCode) {
                    case -7:
                        setPhase((byte) 33);
                        return;
                    case -6:
                    case -5:
                        switch (subState) {
                            case 1:
                                // Stage 1 first shows the intro screen (state 14); later stages go
                                // straight to state 13.
                                if (stageNumber != 1) {
                                    setPhase((byte) 13);
                                } else if (stageNumber == 1) {
                                    setPhase((byte) 14);
                                }
                                screenTick = 0;
                                return;
                            case 4:
                                scene.freeAllImages();
                                setPhase((byte) 4);
                                break;
                            case 5:
                                scene.freeAllImages();
                                scene.creditsY = 0;
                                scene.creditsEndY = 0;
                                scene.creditsEndTicks = 0;
                                setPhase((byte) 30);
                                return;
                            case 10:
                                setPhase(previousPhase);
                                return;
                            default:
                                break;
                        }
                        return;
                    case KEY_POUND:
                        switch (subState) {
                            case 2:
                                // 关卡完成: 累计分数并进入下一关
                                totalScore += levelScore;
                                levelScore = 0;
                                player.state = 5;
                                scene.backBuffer = null;
                                // Each world has stages 1 to 4, and after stage 4 the world
                                // advances. World 6 releases the scene without loading a new one
                                // and is entered with changeStage(5) instead of 1.
                                if (stageNumber < 4) {
                                    stageNumber++;
                                } else if (stageNumber == 4) {
                                    world++;
                                    stageNumber = 1;
                                    switch (world) {
                                        case 2:
                                            scene.freeAllImages();
                                            scene.loadStageWithBoss2();
                                            break;
                                        case 3:
                                            scene.freeAllImages();
                                            scene.loadStageWithBoss3();
                                            break;
                                        case 4:
                                            scene.freeAllImages();
                                            scene.loadWorld4Images();
                                            break;
                                        case 5:
                                            scene.freeAllImages();
                                            scene.loadWorld5Images();
                                            break;
                                        case 6:
                                            scene.freeAllImages();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                if (world != 6) {
                                    setSubState((byte) 1);
                                } else if (world == 6) {
                                    setSubState((byte) 5);
                                }
                                screenTick = 0;
                                // High scores are updated before saveData runs.
                                updateHighScores();
                                saveProgress();
                                break;
                            default:
                                break;
                        }
                        return;
                    default:
                        return;
                }
            case 23:
                switch (keyCode) {
                    case -7:
                        // The right soft key first backs out of the quit confirmation; only a
                        // second press resumes.
                        if (showingControls) {
                            showingControls = false;
                            return;
                        }
                        // The game is resumed by direct assignment, not setPlayerState, and previousPhase
                        // marks the pause screen.
                        phase = resumeState;
                        previousPhase = 23;
                        return;
                    case -6:
                    case -5:
                        switch (pauseCursor) {
                            case 0:
                                phase = resumeState;
                                previousPhase = 23;
                                showingControls = false;
                                return;
                            case 1:
                                showingControls = true;
                                return;
                            case 2:
                                showingControls = false;
                                scene.freeAllImages();
                                setPhase((byte) 29);
                                screenTick = 0;
                                break;
                            default:
                                break;
                        }
                        return;
                    case -2:
                        // pauseCursor wraps within 0 to 2, and timer restarts on every move.
                        if (pauseCursor < 2) {
                            pauseCursor++;
                        } else {
                            pauseCursor = 0;
                        }
                        screenTick = 0;
                        return;
                    case -1:
                        if (pauseCursor > 0) {
                            pauseCursor--;
                        } else {
                            pauseCursor = 2;
                        }
                        screenTick = 0;
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    public final void setKnockbackArc(int stepX, int lift, int liftDecay, int enemyIndex) {
        // Only indices 0 to 2 are stored; a larger index is ignored.
        if (enemyIndex < 3) {
            knockbackArc[enemyIndex][0] = stepX;
            knockbackArc[enemyIndex][1] = lift;
            knockbackArc[enemyIndex][2] = liftDecay;
        }
    }

    public final void updateHighScores() {
        for (int index = 0; index < highScores.length; index++) {
            // Only the first entry lower than totalScore is overwritten, and nothing is shifted
            // down. For example, [500, 300, 100] with a total of 400 becomes [500, 400, 100]. A
            // score equal to an entry replaces nothing.
            if (totalScore > highScores[index]) {
                highScores[index] = totalScore;
                return;
            }
        }
    }

    // 用整数递推生成正弦表
    public static final void initSinTable() {
        tableReady = true;
        // With 360 entries, halfSize is 180 and quarterSize is 90.
        halfSize = tableSize >> 1;
        quarterSize = halfSize >> 1;
        sinTable = new short[tableSize];
        // With tableSize 360 this is 3600000 / 2 / 31415 = 57, about 360 / 2π truncated. Each step
        // therefore turns the angle by 1/57 radian, close to one degree per entry.
        int radius = tableSize * 10000 / 2 / 31415;
        // Both terms are kept scaled by radius, so dividing by radius gives sine times 1024. The
        // recurrence starts at cos = 1024, sin = 0.
        int cosValue = 1024 * radius;
        int sinValue = 0;
        for (int index = 0; index < tableSize; index++) {
            int value = sinValue / radius;
            sinTable[index] = (short) value;
            // Sin is updated from the already updated cos. Using the old cos instead would make
            // the amplitude grow on every step.
            cosValue -= value;
            sinValue += cosValue / radius;
        }
        // Integer truncation leaves these entries slightly off, so the exact values for 180 and
        // 270 degrees are written afterwards. These fixed indices need a tableSize of at least
        // 271.
        sinTable[180] = 0;
        sinTable[270] = -1024;
    }

    // 按行裁剪绘制图像, 产生波浪变形效果
    public static final void drawWave(Graphics graphics, int progress, int total, boolean rotated, Image image, int x, int y, int phaseStep) {
        // Clamping keeps the slice no wider than the image. total must not be zero.
        if (progress > total) {
            progress = total;
        }
        int width;
        int height;
        // Width and height are read from the image as they are when rotated equals tableReady, and
        // swapped otherwise. The same test below chooses horizontal rows or vertical columns.
        if (rotated == tableReady) {
            width = image.getWidth();
            height = image.getHeight();
        } else {
            width = image.getHeight();
            height = image.getWidth();
        }
        int halfWidth = width / 2;
        int rows = height;
        // Example: width 100, total 10, progress 5 gives a 50-pixel slice, amplitude 100 * 5 / 40
        // = 12 and a start angle of 180. At progress == total the slice is full width and the
        // amplitude is 0, so the image is drawn unshifted.
        int sliceWidth = width * progress / total;
        int amplitude = width * (total - progress) / (total * 4);
        int angle = 360 * progress / total;
        // phaseStep spreads that many full sine cycles over the height. rows must not be zero. A
        // negative phaseStep would drive angle below zero, which sin does not accept.
        int angleStep = 360 * phaseStep / rows;
        for (int row = 0; row < rows; row++) {
            // Multiplication binds before the shift, so the 1024-scaled product is brought back to
            // pixels. For example, amplitude 12 with sin 1024 gives an offset of 12.
            int offset = amplitude * sin(angle) >> 10;
            if (rotated == tableReady) {
                // Each pass clips to a one-pixel strip centred on the image and redraws the whole
                // image shifted by offset, so only that strip shows. The clip is still set to the
                // last strip after the loop ends.
                graphics.setClip(x + halfWidth - sliceWidth / 2 + offset, y + row - offset, sliceWidth, 1);
                graphics.drawImage(image, x + offset, y - offset, 0);
            } else {
                graphics.setClip(x + row - offset, y + halfWidth - sliceWidth / 2 + offset, 1, sliceWidth);
                graphics.drawImage(image, x - offset, y + offset, 0);
            }
            angle += angleStep;
        }
    }

    public static final short sin(int angle) {
        // The wrap uses 360, not tableSize. Java's % keeps the sign, so angle must be
        // non-negative. initSinTable must have run first, because sinTable starts as null.
        int index = angle % 360;
        return sinTable[index];
    }

    // Runs applyHeroAttack, where the hero's attacks lower enemy health, on every enemy slot.
    public final void applyHeroAttacks() {
        for (int i = 0; i < enemies.length; i++) {
            applyHeroAttack(i);
        }
    }

    // The hero's timers, then the enemies' distances to the hero, once per fight frame.
    public final void updateHeroTimersAndDistances() {
        updateAttackPose();
        updateStateTimers();
        updateEnemyDistances();
    }

    // advanceAnimation has already stepped the enemy's frame at its type's pace, so nothing
    // else moves on here.
    public final void animateEnemy(int n) {
    }

    // Keeps the state the enemy ends this tick in, so the next tick sees a change of state.
    public final void savePreviousEnemyState(int n) {
        enemies[n].previousState = enemies[n].state;
    }

    // Empties the ten enemy slots before a stage starts.
    public final void resetEnemySlots() {
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].type = 0;
            enemies[i].state = 0;
            enemies[i].action = 0;
            enemies[i].x = 0;
            enemies[i].y = 0;
        }
    }

}
