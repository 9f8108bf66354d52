/*
 * Runs one puzzle session on OpenGL ES 2.0. It keeps a world-space rectangle, areaVisible, that
 * draw() turns into an orthographic projection, and that the input handlers use to turn screen
 * points into puzzle coordinates before passing them to Puzzle. Each frame, update() advances the
 * intro zoom, the return-to-bounds animation and the finish countdown, and then draw() renders the
 * board or the full preview, the scroll bars and the overlay. The calls must come in this order:
 * constructor, loadTextures, loadShaders on the GL thread, init, then startPuzzle or
 * restartPuzzle. This class never advances time; it only resets it in restartPuzzle.
 */
package com.cyrolia.puzzlemannew.opengl;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LevelEndEvent;
import com.cyrolia.puzzlemannew.main.Constants;
import com.cyrolia.puzzlemannew.main.GameClass;
import com.cyrolia.puzzlemannew.opengl.model.Puzzle;
import com.cyrolia.puzzlemannew.opengl.objects.BarraOpcions;
import com.cyrolia.puzzlemannew.opengl.objects.Fondo;
import com.cyrolia.puzzlemannew.opengl.objects.Preview;
import com.cyrolia.puzzlemannew.opengl.structs.ShaderFichesParams;
import com.cyrolia.puzzlemannew.opengl.structs.ShaderOrthoParams;
import com.cyrolia.puzzlemannew.opengl.utils.CGRect;
import com.cyrolia.puzzlemannew.opengl.utils.GLProgram;
import com.cyrolia.puzzlemannew.opengl.utils.GeneradorEstrelletes;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class MainGame {

    /**
     * Set by update() on the frame DURACIO_FINISH ticks after finishPuzzle; when it is true, the
     * input gates reopen and iniciarAreas shows the solved board at full size.
     */
    public boolean puzzleResolt;

    //adaptar a iphone
    public boolean proporcioIphoneOMenor = true;
	/**
	 * Offsets that centre the tile grid inside the tamanyXReal by tamanyYReal world; after
	 * iniciarAreas one of the two is always 0.
	 */
	private float offsetExacteX = 0;
    private float offsetExacteY = 0;
    /**
     * World extent with the screen's aspect ratio that contains the whole grid; set only by
     * iniciarAreas.
     */
    private float tamanyXReal;
    private float tamanyYReal;

    private Puzzle puzzle;
    private Fondo fondo;

    /**
     * x,y pairs for two 4-vertex triangle strips (the scroll bars); drawEscenari rewrites them and
     * copies them into the direct buffers below.
     */
    private final float[] verticesX = new float[8];
    private final float[] verticesY = new float[8];
    /**
     * Direct, native-order buffers, because glVertexAttribPointer reads client memory outside the
     * Java heap.
     */
    private FloatBuffer vertexBufferScrollX;
    private FloatBuffer vertexBufferScrollY;

    //preview
    private int estatPreview;
    /**
     * estatPreview 0 draws no preview, 1 draws preview1 under the tiles, and 2 replaces the board
     * with preview2 and blocks tile touches.
     */
    private Preview preview1, preview2;

    //redibuixat escenari
    private int timeRedrawEscenari = 3;

    /**
     * Frame countdowns that draw() decrements; timeRedrawEscenari above 1 keeps the scroll bars
     * visible and sets their fade, and input handlers raise timeRedrawFiches to a floor but never
     * lower it.
     */
    private int timeRedrawFiches = 3;

    //finalitzacio
    private long tempsResolt = -1;

    //shufled
    private boolean shuffled;

    /**
     * Tick counter compared against DURACIO_MOSTRA, DURACIO_ANIMACIO and DURACIO_FINISH to choose
     * the intro, play and finish phases.
     */
    public long time = 0;

    // OpenGL Matrixs
    private final ShaderOrthoParams programOrthoParams = new ShaderOrthoParams();
    /**
     * Attribute and uniform locations filled by loadShaders; draw() and DrawOffscreen read them
     * every frame.
     */
    private final ShaderFichesParams programFichesParams = new ShaderFichesParams();

    /**
     * Pixel-space projection (0..DEVICE_WIDTH, 0..DEVICE_HEIGHT, y up) used for the overlay and
     * the scroll bars.
     */
    private final float[] projectionMatrix = new float[16];
    private final float[] identityMatrix = new float[16];

    //moviment fitxa
    private float movedPosX = -1;
    /**
     * With movedPosX, the last drag point in world units; -1,-1 means no drag is in progress, so
     * update() skips puzzle.touchesMoved.
     */
    private float movedPosY = -1;

    /**
     * Values for estat; update only tests for SHUFFLING, which triggers the one-time hand-off
     * after the intro.
     */
    private static final int GAME_STATE_INITIALSHOW = 0;
    private static final int GAME_STATE_SHUFFLING = 1;
    private static final int GAME_STATE_CAP = 2;
    private static final int GAME_STATE_MOVENTSE = 3;

    private int estat = GAME_STATE_CAP;

    private GLProgram programFiches;
    private GLProgram programOrtho;

    //area visible
    private static float mult = 1.0f;
    /**
     * World rectangle currently mapped onto the screen; draw builds its projection from it and
     * getRealPosX/Y map touches through it.
     */
    private CGRect areaVisible;
    /**
     * Resting bounds: reubicarScroll clamps to it, the return animation pulls back into it, and
     * drawEscenari measures the scroll bars against it.
     */
    private CGRect areaVisibleMax;
    /**
     * Larger rectangle whose size caps zoom-out in reubicar.
     */
    private CGRect areaVisibleMaxOutside;
    /**
     * Holds the view while estatPreview is 2 so setEstatPreview can restore it.
     */
    private CGRect areaVisibleSaved;
    /**
     * Start and target of the 11-frame ease back into areaVisibleMax.
     */
    private CGRect areaVisibleIniciRetorn;
    private CGRect areaVisibleFinalRetorn;

    /**
     * tempsRetorn counts frames 0..10 of that animation; update clears retornant once it passes
     * 10.
     */
    private boolean retornant;
    private int tempsRetorn;

    //barra opcions
    private final BarraOpcions barraOpcions;
    /**
     * update() moves it and draw() paints it over the board; finishPuzzle starts it and
     * iniciarAreas resets it.
     */
    private final GeneradorEstrelletes generadorEstrelletes;

    //gesture
    private static float lastScale;
    /**
     * Static, so pinch state is shared by every instance; zoom() keeps the previous gesture scale
     * and focus here between calls.
     */
    private static float lastX;
    private static float lastY;

    /**
     * Builds only the objects that need no GL context; programs and buffers are made in
     * loadShaders and init.
     */
    public MainGame(Context ctx){
        barraOpcions=new BarraOpcions(ctx);
        generadorEstrelletes=new GeneradorEstrelletes();
    }

    /**
     * Must run before drawing, because draw() hands barraOpcions and generadorEstrelletes to the
     * ortho program every frame.
     */
    public void loadTextures(TextureManager textureManager) {
        barraOpcions.loadTextures(textureManager);
        generadorEstrelletes.loadTextures(textureManager);
    }

    /**
     * Needs a current GL context. The attribute names passed to addAttribute must match the shader
     * sources, and the looked-up indices are cached for draw() and DrawOffscreen.
     */
    public void loadShaders(){
        programOrtho = new GLProgram("rectangle_shader_vsh", "rectangle_shader_fsh");
        programOrtho.addAttribute("position");
        programOrtho.addAttribute("texCoords");
        programOrtho.link();
        programOrthoParams.position = programOrtho.attributeIndex("position");
        programOrthoParams.texCoords = programOrtho.attributeIndex("texCoords");
        programOrthoParams.projectionMatrix = programOrtho.uniformIndex("projectionMatrix");
        programOrthoParams.color = programOrtho.uniformIndex("color");
        programOrthoParams.sampler = programOrtho.uniformIndex("sampler");
        programOrthoParams.texEnabled = programOrtho.uniformIndex("texEnabled");

        programFiches = new GLProgram("ficha_vsh", "ficha_fsh");
        programFiches.addAttribute("position");
        programFiches.addAttribute("rotation");
        programFiches.addAttribute("texCoordsMask");
        programFiches.addAttribute("texCoordsImage");
        programFiches.addAttribute("vertexPosition");
        programFiches.addAttribute("join");
        programFiches.link();
        programFichesParams.position = programFiches.attributeIndex("position");
        programFichesParams.rotation = programFiches.attributeIndex("rotation");
        programFichesParams.texCoordsMask = programFiches.attributeIndex("texCoordsMask");
        programFichesParams.texCoordsImage = programFiches.attributeIndex("texCoordsImage");
        programFichesParams.vertexPosition = programFiches.attributeIndex("vertexPosition");
        programFichesParams.join = programFiches.attributeIndex("join");
        programFichesParams.projectionMatrix = programFiches.uniformIndex("projectionMatrix");
        programFichesParams.color = programFiches.uniformIndex("color");
        programFichesParams.sampler1 = programFiches.uniformIndex("sampler1");
        programFichesParams.sampler2 = programFiches.uniformIndex("sampler2");

        // moure camera:
        Matrix.orthoM(projectionMatrix, 0, 0, Constants.DEVICE_WIDTH, 0, Constants.DEVICE_HEIGHT, -1, 1);
        Matrix.setIdentityM(identityMatrix, 0);
        // Stores a reference to the same array, so later writes to projectionMatrix are seen
        // through programOrthoParams.
        programOrthoParams.currentModelMatrix = projectionMatrix;
    }

    public void init(){
        // The height/width ratio decides the layout; for example, 720x480 gives 1.5 (true) and
        // 1920x1080 gives about 1.78 (false).
        proporcioIphoneOMenor = ((float) Constants.DEVICE_HEIGHT / (float) Constants.DEVICE_WIDTH) <= 1.5f;

        fondo = new Fondo(new CGRect());
        timeRedrawEscenari = 1;
        timeRedrawFiches = 2;

        // Starting strips: a 4-unit bar along the top (y from HEIGHT-6 to HEIGHT-2) and a 4-unit
        // bar from x 2 to 6 over the full height; drawEscenari overwrites both before it draws
        // anything.
        float tam = 4f;
        //escenari scroll horizontal
        verticesX[0] = 0;
        verticesX[1] = Constants.DEVICE_HEIGHT - (tam * 1.5f);
        verticesX[2] = Constants.DEVICE_WIDTH - 10;
        verticesX[3] = Constants.DEVICE_HEIGHT - (tam * 1.5f);
        verticesX[4] = 0;
        verticesX[5] = Constants.DEVICE_HEIGHT - (tam * 0.5f);
        verticesX[6] = Constants.DEVICE_WIDTH - 10;
        verticesX[7] = Constants.DEVICE_HEIGHT - (tam * 0.5f);

        ByteBuffer vbb = ByteBuffer.allocateDirect(verticesX.length * 4); //4 bytes for each coordinate (4 bytes in a float)
        vbb.order(ByteOrder.nativeOrder());
        // Writing advances the buffer position, so it is rewound to 0 afterwards or GL would read
        // past the data.
        vertexBufferScrollX = vbb.asFloatBuffer();
        vertexBufferScrollX.put(verticesX);
        ((Buffer) vertexBufferScrollX).position(0);

        //escenari scroll vertical
        verticesY[0] = tam * 0.5f;
        verticesY[1] = 0;
        verticesY[2] = tam * 1.5f;
        verticesY[3] = 0;
        verticesY[4] = tam * 0.5f;
        verticesY[5] = Constants.DEVICE_HEIGHT;
        verticesY[6] = tam * 1.5f;
        verticesY[7] = Constants.DEVICE_HEIGHT;

        ByteBuffer vbb2 = ByteBuffer.allocateDirect(verticesY.length * 4); //4 bytes for each coordinate (4 bytes in a float)
        vbb2.order(ByteOrder.nativeOrder());
        vertexBufferScrollY = vbb2.asFloatBuffer();
        vertexBufferScrollY.put(verticesY);
        ((Buffer) vertexBufferScrollY).position(0);

        // No preview until iniciarAreas sets 1 for the intro.
        estatPreview = 0;

        // Empty until iniciarAreas fills them, so startPuzzle or restartPuzzle must follow init.
        areaVisible = new CGRect();
        areaVisibleMax = new CGRect();
        areaVisibleMaxOutside = new CGRect();
        areaVisibleSaved = new CGRect();
        areaVisibleIniciRetorn = new CGRect();
        areaVisibleFinalRetorn = new CGRect();

    }

    /**
     * Uses the shared puzzle from GameClass. A nonzero saved tempsActual marks the game as already
     * shuffled, so update() skips the block that disables the bar and sets INITIALSHOW; time is
     * not reset here.
     */
    public void startPuzzle(final Context ctx) {
        //carreguem el puzzle
        tempsResolt = -1;

        puzzle = GameClass.getInstance().puzzle;

        puzzle.startPuzzle(ctx);

        iniciarAreas();
        shuffled = (GameClass.getInstance().llistaPuzzles.selectedPuzzle.tempsActual != 0);
    }

    /**
     * Unlike startPuzzle, this zeroes time and clears shuffled, so the intro preview and animation
     * play again.
     */
    public void restartPuzzle(final Context ctx) {

        tempsResolt = -1;
        time = 0;

        puzzle = GameClass.getInstance().puzzle;
        puzzle.startPuzzle(ctx);

        iniciarAreas();
        shuffled = false;

    }

    /**
     * Fits the grid into a world with the screen's aspect ratio. With a 4x6 grid, tile size 100
     * and a 768x1024 screen, tamanyYReal is 600, tamanyXReal is 600/1024*768 = 450 and
     * offsetExacteX is (450-400)/2 = 25. On a taller 1080x1920 screen the branch below gives
     * tamanyXReal 400, tamanyYReal 400/1080*1920 ≈ 711.1 and offsetExacteY ≈ 55.6.
     */
    private void iniciarAreas() {

        tamanyYReal = (puzzle.numeroFichesY * Constants.TAMANY_INTERIOR);
        tamanyXReal = (tamanyYReal / (float) Constants.DEVICE_HEIGHT) * (float) Constants.DEVICE_WIDTH;
        offsetExacteX = (tamanyXReal - (puzzle.numeroFichesX * Constants.TAMANY_INTERIOR)) / 2;
        offsetExacteY = 0;

        // Above 1.5 the screen is taller, so the grid's width sets the world size and the extra
        // height is split above and below.
        if (((float) Constants.DEVICE_HEIGHT / (float) Constants.DEVICE_WIDTH) > 1.5f) {
            tamanyXReal = (puzzle.numeroFichesX * Constants.TAMANY_INTERIOR);
            tamanyYReal = (tamanyXReal / (float) Constants.DEVICE_WIDTH) * (float) Constants.DEVICE_HEIGHT;
            offsetExacteX = 0;
            offsetExacteY = (tamanyYReal - (puzzle.numeroFichesY * Constants.TAMANY_INTERIOR)) / 2;
        }

        // Each rectangle is centred: origin = size*(1-m)/2 and extent = size*m. If SIZE_MULT_1
        // were 1.2 on a 400-wide world, the origin would be -40 and the width 480, which leaves a
        // 40-unit margin on each side.
        areaVisibleSaved.setValues(tamanyXReal * ((1 - Constants.SIZE_MULT_1) / 2), tamanyYReal * ((1 - Constants.SIZE_MULT_1) / 2), tamanyXReal * Constants.SIZE_MULT_1, tamanyYReal * Constants.SIZE_MULT_1);
        areaVisible.setValues(tamanyXReal * ((1 - Constants.SIZE_MULT_1) / 2), tamanyYReal * ((1 - Constants.SIZE_MULT_1) / 2), tamanyXReal * Constants.SIZE_MULT_1, tamanyYReal * Constants.SIZE_MULT_1);
        areaVisibleMax.setValues(tamanyXReal * ((1 - Constants.SIZE_MULT_1) / 2), tamanyYReal * ((1 - Constants.SIZE_MULT_1) / 2), tamanyXReal * Constants.SIZE_MULT_1, tamanyYReal * Constants.SIZE_MULT_1);
        areaVisibleMaxOutside.setValues(tamanyXReal * ((1 - Constants.SIZE_MULT_2) / 2), tamanyYReal * ((1 - Constants.SIZE_MULT_2) / 2), tamanyXReal * Constants.SIZE_MULT_2, tamanyYReal * Constants.SIZE_MULT_2);
        areaVisibleIniciRetorn.setValues(tamanyXReal * ((1 - Constants.SIZE_MULT_1) / 2), tamanyYReal * ((1 - Constants.SIZE_MULT_1) / 2), tamanyXReal * Constants.SIZE_MULT_1, tamanyYReal * Constants.SIZE_MULT_1);
        areaVisibleFinalRetorn.setValues(tamanyXReal * ((1 - Constants.SIZE_MULT_1) / 2), tamanyYReal * ((1 - Constants.SIZE_MULT_1) / 2), tamanyXReal * Constants.SIZE_MULT_1, tamanyYReal * Constants.SIZE_MULT_1);

        // fondo is sized to the resting bounds, not to the full world.
        fondo.setRectangle(areaVisibleMax);

        timeRedrawEscenari = 1;
        timeRedrawFiches = 1;

        tempsResolt = -1;

        barraOpcions.restart();

        // Preview 1 stays on during the intro; update() later swaps in the user's preferred mode.
        estatPreview = 1;

        preview1 = null;
        preview2 = null;
        // preview1 covers exactly the grid's cells in world space.
        preview1 = new Preview(new CGRect(offsetExacteX, offsetExacteY, puzzle.numeroFichesX * Constants.TAMANY_INTERIOR, puzzle.numeroFichesY * Constants.TAMANY_INTERIOR));

        // preview2 is the largest 2:3 (width:height) rectangle centred in areaVisibleMax, which
        // has the screen's aspect. On a tall screen with max 480x853 its height is 720 and offsetY
        // is (853-720)/2 = 66.5; on a wide screen the height fills and the width shrinks; at
        // exactly 1.5 it fills the whole rectangle.
        if (((float) Constants.DEVICE_HEIGHT / (float) Constants.DEVICE_WIDTH) > 1.5f) {
            float rel = 3f / 2f;
            float offsetY = (areaVisibleMax.sizeY - (areaVisibleMax.sizeX * rel)) / 2f;
            preview2 = new Preview(new CGRect(areaVisibleMax.originX, areaVisibleMax.originY + offsetY, areaVisibleMax.sizeX, areaVisibleMax.sizeX * rel));
        } else if (((float) Constants.DEVICE_HEIGHT / (float) Constants.DEVICE_WIDTH) < 1.5f) {
            float rel = 2f / 3f;
            float offsetX = (areaVisibleMax.sizeX - (areaVisibleMax.sizeY * rel)) / 2f;
            preview2 = new Preview(new CGRect(areaVisibleMax.originX + offsetX, areaVisibleMax.originY, areaVisibleMax.sizeY * rel, areaVisibleMax.sizeY));
        } else {
            preview2 = new Preview(new CGRect(areaVisibleMax.originX, areaVisibleMax.originY, areaVisibleMax.sizeX, areaVisibleMax.sizeY));
        }

        generadorEstrelletes.reset();

        // A solved puzzle is shown whole: the view becomes the entire world rather than the
        // resting bounds.
        if (puzzleResolt) {
            puzzle.resoldre();
            areaVisible.originX = 0;
            areaVisible.originY = 0;
            areaVisible.sizeX = tamanyXReal;
            areaVisible.sizeY = tamanyYReal;
        }

    }

    /**
     * Returns true only on the frame the finish countdown ends; otherwise it runs the first-frame
     * setup, the intro zoom, or normal play, and returns false.
     */
    public boolean update() {

        // tempsResolt is -1 until finishPuzzle records the finishing time.
        if (!puzzleResolt && (tempsResolt != -1) && (time > (tempsResolt + Constants.DURACIO_FINISH))) {
            puzzleResolt = true;
            barraOpcions.enabled = false;
            estatPreview = 0;
            timeRedrawFiches = 1;
            generadorEstrelletes.reset();
            return true;
        }

        if (!shuffled) {
            shuffled = true;
            estat = GAME_STATE_INITIALSHOW;
            barraOpcions.enabled = false;
        }

        // Intro phase: preview1 first, then each frame moves the tiles into their shuffled places.
        if (time < Constants.DURACIO_MOSTRA + Constants.DURACIO_ANIMACIO) {

            if (time < Constants.DURACIO_MOSTRA)
                estatPreview = 1;
            else
                puzzle.moureAnimacioInicial();

            estat = GAME_STATE_SHUFFLING;
            // With t = time/(MOSTRA+ANIMACIO), ease = (1 - cos(tπ))/2, which runs from 0 to 1. The
            // rectangle uses f = ease*t, so t = 0.5 gives f = 0.25; it starts as the whole world
            // at f = 0 and reaches areaVisibleMax at f = 1.
            float ease = ((float) (1.0f - Math.sin((Math.PI / 2f) + ((float) time / (Constants.DURACIO_MOSTRA + Constants.DURACIO_ANIMACIO)) * Math.PI))) / 2.0f;
            areaVisible.originX = tamanyXReal * ((1 - Constants.SIZE_MULT_1) / 2) * ease * time / (Constants.DURACIO_MOSTRA + Constants.DURACIO_ANIMACIO);
            areaVisible.originY = tamanyYReal * ((1 - Constants.SIZE_MULT_1) / 2) * ease * time / (Constants.DURACIO_MOSTRA + Constants.DURACIO_ANIMACIO);
            areaVisible.sizeX = tamanyXReal + (tamanyXReal * (Constants.SIZE_MULT_1 - 1) * ease * time / (Constants.DURACIO_MOSTRA + Constants.DURACIO_ANIMACIO));
            areaVisible.sizeY = tamanyYReal + (tamanyYReal * (Constants.SIZE_MULT_1 - 1) * ease * time / (Constants.DURACIO_MOSTRA + Constants.DURACIO_ANIMACIO));

        } else {
            // Runs once after the intro, because estat then leaves SHUFFLING: it snaps the view to
            // the bounds, applies the preferred preview, enables the bar and ends the tile
            // animation.
            if (estat == GAME_STATE_SHUFFLING) {
                areaVisible.originX = areaVisibleMax.originX;
                areaVisible.originY = areaVisibleMax.originY;
                areaVisible.sizeX = areaVisibleMax.sizeX;
                areaVisible.sizeY = areaVisibleMax.sizeY;
                estatPreview = GameClass.getInstance().preferences.preferedPreview;
                barraOpcions.enabled = true;
                estat = GAME_STATE_CAP;//assegurem que no quedi cap animació de shuffle
                puzzle.finishAnimacioInicial();
                timeRedrawFiches = 1;
            } else {
                puzzle.moure();

                //movem les fitxes enganxades al dit
                if ((movedPosX != -1) || (movedPosY != -1)) {
                    puzzle.touchesMoved(movedPosX, movedPosY);
                }

                // Frame 0 computes the target, frames 1–9 interpolate with ease = (1 -
                // cos(πk/10))/2 (k = 5 gives 0.5, halfway), and frame 10 snaps to the target.
                if (retornant) {
                    if (tempsRetorn < 10 + 1) {
                        float ease = ((float) (1.0f - Math.sin((Math.PI / 2f) + ((float) tempsRetorn / 10.0f) * Math.PI))) / 2.0f;//0 - 1

                        if (tempsRetorn == 0) {
                            areaVisibleFinalRetorn.originX = areaVisible.originX;
                            areaVisibleFinalRetorn.originY = areaVisible.originY;
                            areaVisibleFinalRetorn.sizeX = areaVisible.sizeX;
                            areaVisibleFinalRetorn.sizeY = areaVisible.sizeY;


                            // Sizes are capped first, because the right and top edge rules below
                            // use the capped size. For example, with bounds at origin 40, width
                            // 320 (right edge 360), a start at origin 100 and width 300 gets the
                            // target origin 360 - 300 = 60.
                            if (areaVisible.sizeX > areaVisibleMax.sizeX) {
                                areaVisibleFinalRetorn.sizeX = areaVisibleMax.sizeX;
                            }

                            if (areaVisible.sizeY > areaVisibleMax.sizeY) {
                                areaVisibleFinalRetorn.sizeY = areaVisibleMax.sizeY;
                            }

                            if (areaVisibleIniciRetorn.originX < areaVisibleMax.originX) {
                                areaVisibleFinalRetorn.originX = areaVisibleMax.originX;
                            }

                            if (areaVisibleIniciRetorn.originY < areaVisibleMax.originY) {
                                areaVisibleFinalRetorn.originY = areaVisibleMax.originY;
                            }

                            if (areaVisibleIniciRetorn.originX + areaVisibleIniciRetorn.sizeX > areaVisibleMax.originX + areaVisibleMax.sizeX) {
                                areaVisibleFinalRetorn.originX = areaVisibleMax.originX + areaVisibleMax.sizeX - areaVisibleFinalRetorn.sizeX;
                            }

                            if (areaVisibleIniciRetorn.originY + areaVisibleIniciRetorn.sizeY > areaVisibleMax.originY + areaVisibleMax.sizeY) {
                                areaVisibleFinalRetorn.originY = areaVisibleMax.originY + areaVisibleMax.sizeY - areaVisibleFinalRetorn.sizeY;
                            }

                        } else if (tempsRetorn == 10) {

                            areaVisible.sizeX = areaVisibleFinalRetorn.sizeX;
                            areaVisible.sizeY = areaVisibleFinalRetorn.sizeY;
                            areaVisible.originX = areaVisibleFinalRetorn.originX;
                            areaVisible.originY = areaVisibleFinalRetorn.originY;

                        } else {
                            areaVisible.sizeX = areaVisibleIniciRetorn.sizeX + ((areaVisibleFinalRetorn.sizeX - areaVisibleIniciRetorn.sizeX) * ease);
                            areaVisible.sizeY = areaVisibleIniciRetorn.sizeY + ((areaVisibleFinalRetorn.sizeY - areaVisibleIniciRetorn.sizeY) * ease);
                            areaVisible.originX = areaVisibleIniciRetorn.originX + ((areaVisibleFinalRetorn.originX - areaVisibleIniciRetorn.originX) * ease);
                            areaVisible.originY = areaVisibleIniciRetorn.originY + ((areaVisibleFinalRetorn.originY - areaVisibleIniciRetorn.originY) * ease);
                        }

                        tempsRetorn++;
                        // Keeps the scroll bars fully visible while the view slides back.
                        timeRedrawEscenari = 10;
                    } else {
                        retornant = false;
                    }
                }

                // Stars move only during normal play, not during the intro or on its hand-off
                // frame.
                generadorEstrelletes.move();

            }
        }

        return false;

    }

    /**
     * Returns early until a puzzle with rows is loaded. Otherwise it draws either fondo, preview1
     * and the tiles, or preview2 alone, then the fading scroll bars, then stars and the bar in
     * pixel space.
     */
    public void draw() {

        if (puzzle.numeroFichesY == 0) {
            return;	//si es que no hem carregat el puzzle no el pintem!
        }

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        if (estatPreview != 2) {

            // Blending
            GLES20.glDisable(GLES20.GL_BLEND);

            // World-to-clip mapping: left = originX, right = originX+sizeX, bottom = originY, top
            // = originY+sizeY.
            float[] matrix = new float[16];
            Matrix.orthoM(matrix, 0, areaVisible.originX, areaVisible.originX + areaVisible.sizeX, areaVisible.originY, areaVisible.sizeY + areaVisible.originY, -1, 1);

            programOrtho.use();
            GLES20.glEnableVertexAttribArray(programOrthoParams.position);
            GLES20.glEnableVertexAttribArray(programOrthoParams.texCoords);
            GLES20.glUniformMatrix4fv(programOrthoParams.projectionMatrix, 1, false, matrix, 0);
            // fondo and preview1 are drawn with alpha 0.2 in the colour uniform.
            GLES20.glUniform4f(programOrthoParams.color, 1, 1, 1, 0.2f);
            GLES20.glUniform1i(programOrthoParams.texEnabled, 1);

            fondo.drawWithParams(programOrthoParams);

            // Blending
            GLES20.glEnable(GLES20.GL_BLEND);

            if (estatPreview == 1) {
                preview1.draw(programOrthoParams);
            }

            // draw main (shader for actual game objects)
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);

            programFiches.use();

            Matrix.orthoM(matrix, 0, areaVisible.originX, areaVisible.originX + areaVisible.sizeX, areaVisible.originY, areaVisible.sizeY + areaVisible.originY, -1, 1);

            GLES20.glUniformMatrix4fv(programFichesParams.projectionMatrix, 1, false, matrix, 0);

            // All six per-vertex inputs are enabled for puzzle.draw and disabled afterwards, so
            // later programOrtho draws do not keep them enabled.
            GLES20.glEnableVertexAttribArray(programFichesParams.position);
            GLES20.glEnableVertexAttribArray(programFichesParams.rotation);
            GLES20.glEnableVertexAttribArray(programFichesParams.texCoordsMask);
            GLES20.glEnableVertexAttribArray(programFichesParams.texCoordsImage);
            GLES20.glEnableVertexAttribArray(programFichesParams.vertexPosition);
            GLES20.glEnableVertexAttribArray(programFichesParams.join);

            puzzle.draw(programFichesParams);

            GLES20.glDisableVertexAttribArray(programFichesParams.position);
            GLES20.glDisableVertexAttribArray(programFichesParams.rotation);
            GLES20.glDisableVertexAttribArray(programFichesParams.texCoordsMask);
            GLES20.glDisableVertexAttribArray(programFichesParams.texCoordsImage);
            GLES20.glDisableVertexAttribArray(programFichesParams.vertexPosition);
            GLES20.glDisableVertexAttribArray(programFichesParams.join);

            GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        } else {

            // Full-preview mode: only preview2 is drawn, opaque and with blending off, through the
            // same view projection.
            programOrtho.use();
            GLES20.glEnableVertexAttribArray(programOrthoParams.position);
            GLES20.glEnableVertexAttribArray(programOrthoParams.texCoords);
            GLES20.glUniform4f(programOrthoParams.color, 1, 1, 1, 1);

            float[] matrix = new float[16];
            Matrix.orthoM(matrix, 0, areaVisible.originX, areaVisible.originX + areaVisible.sizeX, areaVisible.originY, areaVisible.sizeY + areaVisible.originY, -1, 1);

            GLES20.glUniformMatrix4fv(programOrthoParams.projectionMatrix, 1, false, matrix, 0);
            GLES20.glUniform1i(programOrthoParams.texEnabled, 1);

            GLES20.glDisable(GLES20.GL_BLEND);
            preview2.draw(programOrthoParams);
            GLES20.glEnable(GLES20.GL_BLEND);

        }

        // Requires at least 2, so the bars stop one frame before the counter reaches 0; their
        // alpha is timeRedrawEscenari*8/255, for example 160/255 at 20 and 16/255 at 2.
        if (timeRedrawEscenari > 1) {
            programOrtho.use();
            GLES20.glEnableVertexAttribArray(programOrthoParams.position);
            GLES20.glEnableVertexAttribArray(programOrthoParams.texCoords);
            GLES20.glUniform4f(programOrthoParams.color, 1, 1, 1, 1);
            GLES20.glUniformMatrix4fv(programOrthoParams.projectionMatrix, 1, false, projectionMatrix, 0);
            GLES20.glUniform1i(programOrthoParams.texEnabled, 0);

            drawEscenari(programOrthoParams);
        }

        // Each draw uses up one frame of both countdowns.
        if (timeRedrawEscenari > 0)
            timeRedrawEscenari--;
        if (timeRedrawFiches > 0)
            timeRedrawFiches--;

        // draw overlay (shader for ui)
        programOrtho.use();
        // The overlay is drawn last in pixel space, so stars and the bar sit above the board and
        // the scroll bars.
        GLES20.glEnableVertexAttribArray(programOrthoParams.position);
        GLES20.glEnableVertexAttribArray(programOrthoParams.texCoords);
        GLES20.glUniform4f(programOrthoParams.color, 1, 1, 1, 1);
        GLES20.glUniformMatrix4fv(programOrthoParams.projectionMatrix, 1, false, projectionMatrix, 0);
        GLES20.glUniform1i(programOrthoParams.texEnabled, 1);

        generadorEstrelletes.draw(programOrthoParams);

        barraOpcions.draw(programOrthoParams);

    }

    /**
     * Draws the tiles with a projection that covers exactly the grid (offset to offset +
     * cells*TAMANY_INTERIOR), whatever the current zoom, into whichever framebuffer is bound. It
     * does not clear or set blend or depth state; the grid size comes from GameClass's puzzle,
     * which startPuzzle also stores in puzzle.
     */
    public void DrawOffscreen() {

        programFiches.use();

        float[] matrix = new float[16];
        Matrix.orthoM(matrix, 0, offsetExacteX, (GameClass.getInstance().puzzle.numeroFichesX * Constants.TAMANY_INTERIOR) + offsetExacteX, offsetExacteY, (GameClass.getInstance().puzzle.numeroFichesY * Constants.TAMANY_INTERIOR) + offsetExacteY, -1, 1);

        GLES20.glUniformMatrix4fv(programFichesParams.projectionMatrix, 1, false, matrix, 0);

        GLES20.glEnableVertexAttribArray(programFichesParams.position);
        GLES20.glEnableVertexAttribArray(programFichesParams.rotation);
        GLES20.glEnableVertexAttribArray(programFichesParams.texCoordsMask);
        GLES20.glEnableVertexAttribArray(programFichesParams.texCoordsImage);
        GLES20.glEnableVertexAttribArray(programFichesParams.vertexPosition);
        GLES20.glEnableVertexAttribArray(programFichesParams.join);

        puzzle.draw(programFichesParams);

        GLES20.glDisableVertexAttribArray(programFichesParams.position);
        GLES20.glDisableVertexAttribArray(programFichesParams.rotation);
        GLES20.glDisableVertexAttribArray(programFichesParams.texCoordsMask);
        GLES20.glDisableVertexAttribArray(programFichesParams.texCoordsImage);
        GLES20.glDisableVertexAttribArray(programFichesParams.vertexPosition);
        GLES20.glDisableVertexAttribArray(programFichesParams.join);

    }

    /**
     * Draws the scroll bars only after the intro and only while the view width differs from the
     * bounds' width.
     */
    private void drawEscenari(ShaderOrthoParams params) {

        if (time < Constants.DURACIO_MOSTRA + Constants.DURACIO_ANIMACIO)
            return;

        if (areaVisible.sizeX != areaVisibleMax.sizeX) {

            // Bar thickness scales with screen width: 4 px at 320 wide, 13.5 px at 1080.
            float tam = (4.0f * (float) Constants.DEVICE_WIDTH / 320f);

            //escenari scroll horizontal
            float tamHoritzontal = areaVisible.sizeX / areaVisibleMax.sizeX;
            float posHoritzontal = ((areaVisible.originX - areaVisibleMax.originX) / areaVisibleMax.sizeX) * (float) Constants.DEVICE_WIDTH;

            //escenari scroll vertical
            float tamVertical = areaVisible.sizeY / areaVisibleMax.sizeY;
            float posVertical = ((areaVisible.originY - areaVisibleMax.originY) / areaVisibleMax.sizeY) * (float) Constants.DEVICE_HEIGHT;

            // The first strip lies along the bottom edge (y from 0.5tam to 1.5tam, y up); the
            // second, below, lies along the left edge.
            verticesX[0] = posHoritzontal + tam;
            verticesX[1] = 0.5f * tam;
            verticesX[2] = ((float) Constants.DEVICE_WIDTH * tamHoritzontal) + posHoritzontal - tam;
            verticesX[3] = 0.5f * tam;
            verticesX[4] = posHoritzontal + tam;
            verticesX[5] = 1.5f * tam;
            verticesX[6] = ((float) Constants.DEVICE_WIDTH * tamHoritzontal) + posHoritzontal - tam;
            verticesX[7] = 1.5f * tam;

            ((Buffer) vertexBufferScrollX).clear();
            vertexBufferScrollX.put(verticesX);
            ((Buffer) vertexBufferScrollX).position(0);

            //ombra vertical
            verticesY[0] = 0.5f * tam;
            verticesY[1] = posVertical + tam;
            verticesY[2] = 1.5f * tam;
            verticesY[3] = posVertical + tam;
            verticesY[4] = 0.5f * tam;
            verticesY[5] = ((float) Constants.DEVICE_HEIGHT * tamVertical) + posVertical - tam;
            verticesY[6] = 1.5f * tam;
            verticesY[7] = ((float) Constants.DEVICE_HEIGHT * tamVertical) + posVertical - tam;

            ((Buffer) vertexBufferScrollY).clear();
            vertexBufferScrollY.put(verticesY);
            ((Buffer) vertexBufferScrollY).position(0);

            // The first strip is grey when the view's top passes the bounds' top and black
            // otherwise; the second uses the left-edge test.
            if ((areaVisible.originY + areaVisible.sizeY) > (areaVisibleMax.originY + areaVisibleMax.sizeY)) {
                GLES20.glUniform4f(params.color, 0.5f, 0.5f, 0.5f, (timeRedrawEscenari * 8) / 255f);
            } else {
                GLES20.glUniform4f(params.color, 0, 0, 0, (timeRedrawEscenari * 8) / 255f);
            }

            // Stride 8 bytes = two floats per vertex; texturing was switched off by the caller, so
            // no texCoords are supplied.
            GLES20.glVertexAttribPointer(params.position, 2, GLES20.GL_FLOAT, false, 2 * 4, vertexBufferScrollX);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            if (areaVisible.originX < areaVisibleMax.originX) {
                GLES20.glUniform4f(params.color, 0.5f, 0.5f, 0.5f, (timeRedrawEscenari * 8) / 255f);
            } else {
                GLES20.glUniform4f(params.color, 0, 0, 0, (timeRedrawEscenari * 8) / 255f);
            }

            GLES20.glVertexAttribPointer(params.position, 2, GLES20.GL_FLOAT, false, 2 * 4, vertexBufferScrollY);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        }

    }

    /**
     * Resets the return timer; if the view lies outside areaVisibleMax in size or position, it
     * records the current rectangle as the start of the ease back.
     */
    public void zoomEnd() {
        estat = GAME_STATE_CAP;
        tempsRetorn = 0;
        retornant = false;

        if (areaVisible.sizeX > areaVisibleMax.sizeX ||
                areaVisible.sizeY > areaVisibleMax.sizeY ||
                areaVisible.originX < areaVisibleMax.originX ||
                areaVisible.originY < areaVisibleMax.originY ||
                areaVisible.originX + areaVisible.sizeX > areaVisibleMax.originX + areaVisibleMax.sizeX ||
                areaVisible.originY + areaVisible.sizeY > areaVisibleMax.originY + areaVisibleMax.sizeY) {
            retornant = true;
            areaVisibleIniciRetorn.originX = areaVisible.originX;
            areaVisibleIniciRetorn.originY = areaVisible.originY;
            areaVisibleIniciRetorn.sizeX = areaVisible.sizeX;
            areaVisibleIniciRetorn.sizeY = areaVisible.sizeY;
        }
    }

    /**
     * sc is the gesture's running scale, and inici resets the baseline. It is ignored during the
     * intro and while the bar is modal, and blocked between finishPuzzle and the solved flag.
     */
    public void zoom(float sc, boolean inici, float locX, float locY) {

        if (time < Constants.DURACIO_MOSTRA + Constants.DURACIO_ANIMACIO)
            return;

        if (barraOpcions.isModal())
            return;

        if (puzzleResolt || (tempsResolt == -1)) {

            if (inici) {
                lastScale = 1;
                lastX = locX;
                lastY = locY;
                // mult = bounds/current width makes steps larger when zoomed in: a view half the
                // bounds gives mult 2.
                mult = areaVisibleMax.sizeX / areaVisible.sizeX;
            }

            // From lastScale 1 to sc 1.2 with mult 1 the scale is 0.9, so the view shrinks 10%
            // (zooms in); with mult 2 it is 0.8.
            float scale = 1 + (((lastScale - sc) / 2) * mult);

            float widthAnterior = areaVisible.sizeX;
            float heightAnterior = areaVisible.sizeY;
            areaVisible.sizeX *= scale;
            areaVisible.sizeY *= scale;

            // desplaçament relatiu a la pantalla
            float incX = (lastX - locX) / Constants.DEVICE_WIDTH;
            float incY = (lastY - locY) / Constants.DEVICE_HEIGHT;

            areaVisible.originX += (areaVisible.sizeX * incX);
            areaVisible.originY += (areaVisible.sizeY * incY);

            // reubicar only limits the size. Recentering by half the size change zooms about the
            // view's centre, and origins may leave the bounds until the return animation after
            // zoomEnd pulls them back.
            reubicar();

            areaVisible.originX += ((widthAnterior - areaVisible.sizeX) / 2);
            areaVisible.originY += ((heightAnterior - areaVisible.sizeY) / 2);

            reubicar();

            // Shows the scroll bars and lets them fade over the next 20 frames.
            timeRedrawEscenari = 20;

            lastScale = sc;
            lastX = locX;
            lastY = locY;

        }

    }

    /**
     * Caps the size at areaVisibleMaxOutside (both axes, keeping its aspect) and floors the width
     * at 200 world units, with the height taken from the screen aspect: 200 by about 355.6 on
     * 1080x1920.
     */
    private void reubicar() {

        if (areaVisible.sizeX > areaVisibleMaxOutside.sizeX) {
            areaVisible.sizeX = areaVisibleMaxOutside.sizeX;
            areaVisible.sizeY = areaVisibleMaxOutside.sizeY;
        }

        if (areaVisible.sizeX < 200) {
            areaVisible.sizeX = 200;
            areaVisible.sizeY = areaVisible.sizeX * (Constants.DEVICE_HEIGHT / (float) Constants.DEVICE_WIDTH);
        }

    }

    /**
     * Clamps the origin into the bounds. When the view is wider than the bounds, the right-edge
     * rule runs last and wins: with bounds origin 40, width 320 and a 400-wide view, the origin
     * ends at 360-400 = -40.
     */
    private void reubicarScroll() {

        if (areaVisible.originX < areaVisibleMax.originX) {
            areaVisible.originX = areaVisibleMax.originX;
        }

        if (areaVisible.originX + areaVisible.sizeX > areaVisibleMax.originX + areaVisibleMax.sizeX) {
            areaVisible.originX = areaVisibleMax.originX + areaVisibleMax.sizeX - areaVisible.sizeX;
        }

        if (areaVisible.originY < areaVisibleMax.originY) {
            areaVisible.originY = areaVisibleMax.originY;
        }

        if (areaVisible.originY + areaVisible.sizeY > areaVisibleMax.originY + areaVisibleMax.sizeY) {
            areaVisible.originY = areaVisibleMax.originY + areaVisibleMax.sizeY - areaVisible.sizeY;
        }

    }

    /**
     * x,y are screen pixels scaled by the view size: a 540-unit view on a 1080-pixel screen moves
     * 0.5 units per pixel, so 100 px moves 50. Unlike zoom there is no intro-time check.
     */
    public void scroll(float x, float y) {

        if (!(puzzleResolt || (tempsResolt == -1)))
            return;

        if (barraOpcions.isModal())
            return;

        float escalaX = areaVisible.sizeX / (float) Constants.DEVICE_WIDTH;
        float escalaY = areaVisible.sizeY / (float) Constants.DEVICE_HEIGHT;

        areaVisible.originX += (x * escalaX);
        areaVisible.originY += (y * escalaY);

        timeRedrawEscenari = 20;


        reubicarScroll();

    }

    /**
     * Same rule as zoomEnd: it eases back only when the view lies outside the bounds.
     */
    public void scrollEnd() {
        estat = GAME_STATE_CAP;
        tempsRetorn = 0;
        retornant = false;

        if (areaVisible.sizeX > areaVisibleMax.sizeX ||
                areaVisible.sizeY > areaVisibleMax.sizeY ||
                areaVisible.originX < areaVisibleMax.originX ||
                areaVisible.originY < areaVisibleMax.originY ||
                areaVisible.originX + areaVisible.sizeX > areaVisibleMax.originX + areaVisibleMax.sizeX ||
                areaVisible.originY + areaVisible.sizeY > areaVisibleMax.originY + areaVisibleMax.sizeY) {
            retornant = true;
            areaVisibleIniciRetorn.originX = areaVisible.originX;
            areaVisibleIniciRetorn.originY = areaVisible.originY;
            areaVisibleIniciRetorn.sizeX = areaVisible.sizeX;
            areaVisibleIniciRetorn.sizeY = areaVisible.sizeY;
        }
    }

    /**
     * Linear screen-to-world mapping: with view origin 40, width 320 and a 1080 screen, pointX 540
     * maps to 40 + 160 = 200.
     */
    private float getRealPosX(float pointX) {
        float escalaX = areaVisible.sizeX / (float) Constants.DEVICE_WIDTH;
        return areaVisible.originX + (escalaX * pointX);
    }

    /**
     * The same mapping on the vertical axis, using the view height and DEVICE_HEIGHT.
     */
    private float getRealPosY(float pointY) {
        float escalaY = areaVisible.sizeY / (float) Constants.DEVICE_HEIGHT;

        return areaVisible.originY + (escalaY * pointY);
    }

    /**
     * Only stores the world position; update() applies it on the next frame.
     */
    public void touchesMoved(float pointX, float pointY) {

        if (!(puzzleResolt || (tempsResolt == -1)))
            return;

        if (barraOpcions.isModal())
            return;

        if (estatPreview == 2)
            return;

        movedPosX = getRealPosX(pointX);
        movedPosY = getRealPosY(pointY);

        if (timeRedrawFiches < 2)
            timeRedrawFiches = 2;
    }

    /**
     * Returns whether the touch goes on to the pieces (true) or scrolls the board (false). A touch
     * on the bar keeps the redraw alive for 51 frames.
     */
    public boolean touchesBegan(float pointX, float pointY) {

        // Touches on the bar return true at once; a modal bar, full preview or finish interval
        // returns false; during the intro it returns true without asking the puzzle.
        boolean moure = true;

        if (barraOpcions.touchesBegan(pointX, pointY)) {
            timeRedrawFiches = 50 + 1;
            return moure;
        }

        if (barraOpcions.isModal()) {
            if (timeRedrawFiches == 0)
                timeRedrawFiches = 1;
            return false;
        }

        if (estatPreview == 2)
            return false;


        // Blocks the interval between finishPuzzle and the frame update sets puzzleResolt.
        if ((puzzleResolt || (tempsResolt == -1)) == false)
            return false;

        if (time < Constants.DURACIO_MOSTRA + Constants.DURACIO_ANIMACIO)
            return moure;

        // 1 means a tile was grabbed, 0 that the puzzle is busy, and 2 that nothing is under the
        // touch, which then scrolls.
        int resultatPuzzle = puzzle.touchesBegan(getRealPosX(pointX), getRealPosY(pointY));
        // A grabbed tile ensures at least one redraw frame and puts estat in MOVENTSE.
        if (resultatPuzzle == 1) {//moviment
            if (timeRedrawFiches == 0) {
                timeRedrawFiches = 1;
            }

            estat = GAME_STATE_MOVENTSE;

        } else if (resultatPuzzle != 0) {//no feim scroll
            moure = false;
        }

        return moure;

    }

    /**
     * Returns 1 after bar option 2 flags a restart on the shared puzzle list, 2 when the touch is
     * handled by a modal bar, the preview or the puzzle, and 0 for bar option 1. The drag point is
     * cleared first, so update stops moving tiles in every case.
     */
    public int touchesEnded(float pointX, float pointY) {
        int result = 0;
        movedPosX = -1;
        movedPosY = -1;

        int opcio = barraOpcions.touchesEnded(pointX, pointY);
        if (opcio == 1) {

        } else if (opcio == 2) {
            //restart
            GameClass.getInstance().llistaPuzzles.restart = true;
            result = 1;
        } else {

            if (barraOpcions.isModal()||(estatPreview == 2)) {

                if (timeRedrawFiches == 0)
                    timeRedrawFiches = 1;

                result = 2;
                return result;
            }

            // The puzzle is told whether preview1 is showing; when it returns true the redraw
            // floor is 20 frames instead of 2.
            if (puzzle.touchesEnded(getRealPosX(pointX), getRealPosY(pointY), (estatPreview == 1))) {

                if (timeRedrawFiches < (10 * 2))
                    timeRedrawFiches = (10 * 2);

                estat = GAME_STATE_CAP;

                result = 2;
            } else {

                if (timeRedrawFiches < 2)
                    timeRedrawFiches = 2;

                estat = GAME_STATE_CAP;

                result = 2;

            }
        }

        return result;

    }

    /**
     * The same gates as touchesBegan; a double tap the puzzle accepts keeps redraws going for at
     * least 30 frames.
     */
    public void doubleTap(float pointX, float pointY) {

        if (barraOpcions.isModal())
            return;

        if (estatPreview == 2)
            return;

        if ((puzzleResolt || (tempsResolt == -1)) == false)
            return;

        if ((time < Constants.DURACIO_MOSTRA + Constants.DURACIO_ANIMACIO))
            return;

        if (puzzle.doubleTap(getRealPosX(pointX), getRealPosY(pointY))) {

            if (timeRedrawFiches < 30)
                timeRedrawFiches = 30;

            estat = GAME_STATE_MOVENTSE;

        }

    }

    /**
     * Starts the stars, places the tiles via puzzle.resoldre, shows the whole world and records
     * tempsResolt, so update() sets puzzleResolt DURACIO_FINISH ticks later. It then logs a
     * successful level end to Answers named by puzzle id and difficulty.
     */
    public void finishPuzzle() {

        generadorEstrelletes.start();
        barraOpcions.restart();

        puzzle.resoldre();

        //Scroll
        areaVisible.originX = 0;
        areaVisible.originY = 0;
        areaVisible.sizeY = tamanyYReal;
        areaVisible.sizeX = tamanyXReal;

        timeRedrawFiches = 10;
        tempsResolt = time;

        Answers.getInstance().logLevelEnd(new LevelEndEvent()
                .putLevelName(puzzle.actualpuzzleHdr.idPuzzle + " - " + GameClass.getInstance().llistaPuzzles.selectedDificulty)
                .putSuccess(true));
    }

    /**
     * Entering 2 saves the view and shows the bounds; leaving 2 restores it; changes between 0 and
     * 1 leave the view alone. Calling with 2 while already in 2 saves the bounds over the earlier
     * view.
     */
    public void setEstatPreview(int _estat) {
        if (_estat == 2) {
            areaVisibleSaved.originX = areaVisible.originX;
            areaVisibleSaved.originY = areaVisible.originY;
            areaVisibleSaved.sizeX = areaVisible.sizeX;
            areaVisibleSaved.sizeY = areaVisible.sizeY;

            areaVisible.originX = areaVisibleMax.originX;
            areaVisible.originY = areaVisibleMax.originY;
            areaVisible.sizeX = areaVisibleMax.sizeX;
            areaVisible.sizeY = areaVisibleMax.sizeY;

        } else if (estatPreview == 2) {
            areaVisible.originX = areaVisibleSaved.originX;
            areaVisible.originY = areaVisibleSaved.originY;
            areaVisible.sizeX = areaVisibleSaved.sizeX;
            areaVisible.sizeY = areaVisibleSaved.sizeY;
        }
        estatPreview = _estat;
    }

    /**
     * Returns the live rectangle, so callers that change it also change clamping and the scroll
     * bars.
     */
    public CGRect getAreaVisibleMax() {
        return areaVisibleMax;
    }

    /**
     * Delegates to the bar, which zoom, scroll and the touch handlers already consult.
     */
    public boolean isModal() {
        return barraOpcions.isModal();
    }

}
