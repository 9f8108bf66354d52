package com.cyrolia.puzzlemannew.opengl.model;

import com.cyrolia.puzzlemannew.opengl.utils.Encaixador;

import java.util.Collections;
import java.util.Vector;

/**
 * <p>
 * A set of pieces of the puzzle that are joined.
 * </p>
 */
class GrupFiches {
    /** Shared object used to compute the joins */
    private final Encaixador encaixa;
    /** List of pieces */
    public final Vector<Ficha> fiches;

    /**
     * Constructor.
     */
    public GrupFiches() {
        encaixa = Encaixador.getInstance();
        fiches = new Vector<Ficha>();

    }

    /**
     * Add a new piece to this set of joined pieces.
     * 
     * @param ficha
     *        Piece to be added.
     */
    public void addFicha(Ficha ficha) {
        fiches.addElement(ficha);
    }

    /**
     * Determine if any of the pieces of this set of pieces is being pointed by the mouse.
     * 
     * @param posX
     *        Mouse pointer x position
     * @param posY
     *        Mouse pointer y position.
     * @return True if any of the pieces is on the mouse position, false otherwise.
     */
    public boolean over(float posX, float posY) {
        boolean trobat = false;
        for (int i = 0; i < fiches.size(); i++) {
            // All pieces are checked even after a hit, so the result is the same as with an early
            // exit.
            if(fiches.elementAt(i).over(posX, posY)) {
                trobat = true;
            }
        }
        return trobat;
    }

    /**
     * All the pieces on the set move.
     * 
     * @param posX
     *        New position on the X axis.
     * @param posY
     *        New position on the Y axis.
     */
    public void moure(float posX, float posY) {
        for (int i=0; i < fiches.size(); i++) {
            fiches.elementAt(i).moure(posX, posY);
        }
    }

    /**
     * The group of pieces move to the inside of the scenario rectangle only if none of
     * its pieces is inside the rectangle.
     */
    public void moureAlCentre() {
        boolean dins = false;
        for (int i = 0; i < fiches.size(); i++) {
            // Once any piece is found inside the scenario, dins stays true, so the group is only
            // moved when no piece at all is inside.
            if(!dins && !fiches.elementAt(i).dins()) {
                dins = false;
            } else {
                dins = true;
            }
        }
        if(!dins) {
            // The ±10000 start values assume that piece positions lie within that range. With an
            // empty group, these start values are passed through unchanged.
            float minX = 10000.0f;
            float minY = 10000.0f;
            float maxX = -10000.0f;
            float maxY = -10000.0f;

            for (int i = 0; i < fiches.size(); i++) {
                final Ficha f = fiches.elementAt(i);
                if (f.posicioX < minX) {
                    minX = f.posicioX;
                }
                if (f.posicioX > maxX) {
                    maxX = f.posicioX;
                }
                if (f.posicioY < minY) {
                    minY = f.posicioY;
                }
                if (f.posicioY > maxY) {
                    maxY = f.posicioY;
                }
            }

            for (int i = 0; i < fiches.size(); i++) {
                fiches.elementAt(i).moureDinsEscenari(minX, maxX, minY, maxY);
            }
        }
    }

    /**
     * Move this group of pieces using an statring (appear) animation.
     */
    public void moureAnimacioInicial() {
        for (int i = 0; i < fiches.size(); i++) {
            fiches.elementAt(i).moureAnimacioInicial();
        }
    }

    /**
     * Finish the statring animation of this group of pieces.
     */
    public void finishAnimacioInicial() {
        for (int i = 0; i < fiches.size(); i++) {
            fiches.elementAt(i).finishAnimacioInicial();
        }
    }

    /**
     * Execute the rotation animation of this group of pieces.
     * 
     * @return The rotation result of the last piece of the group.
     */
    public boolean rotar() {
        boolean retorno = false;

        for (int i = 0; i < fiches.size(); i++) {
            // Every piece is rotated, but only the last piece's result is kept.
            retorno = fiches.elementAt(i).rotar();
        }
        if(!retorno) {
            boolean dins = false;
            for (int i = 0; i < fiches.size(); i++) {
                if(!dins && !fiches.elementAt(i).dins()) {
                    dins = false;
                } else {
                    dins = true;
                }
            }
            if(!dins) {
                float minX = 10000.0f;
                float minY = 10000.0f;
                float maxX = -10000.0f;
                float maxY = -10000.0f;

                for (int i = 0; i < fiches.size(); i++) {
                    final Ficha f = fiches.elementAt(i);
                    if (f.posicioX < minX) {
                        minX = f.posicioX;
                    }
                    if (f.posicioX > maxX) {
                        maxX = f.posicioX;
                    }
                    if (f.posicioY < minY) {
                        minY = f.posicioY;
                    }
                    if (f.posicioY > maxY) {
                        maxY = f.posicioY;
                    }
                }

                //primer intent de moure el grup
                for (int i = 0; i < fiches.size(); i++) {
                    fiches.elementAt(i).moureDinsEscenari(minX, maxX, minY, maxY);
                }
                //comprovem si amb el mètode de moure al grup sencer ja és hi a dins
                dins = false;
                for (int i = 0; i < fiches.size(); i++) {
                    if(!dins && !fiches.elementAt(i).dins()) {
                        dins = false;
                    } else {
                        dins = true;
                    }
                }
                // The first piece's position is used as both minimum and maximum here. The group
                // must be non-empty, since firstElement throws NoSuchElementException on an empty
                // Vector.
                minX = fiches.firstElement().posicioX;
                maxX = fiches.firstElement().posicioX;
                minY = fiches.firstElement().posicioY;
                maxY = fiches.firstElement().posicioY;

                for (int i = 0; i < fiches.size(); i++) {
                    fiches.elementAt(i).moureDinsEscenari(minX, maxX, minY, maxY);
                }
            }
        }
        return retorno;
    }

    /**
     * Launch the rotation animation of the pieces.
     */
    public void iniciarRotacio() {
        float minX = 10000.0f;
        float minY = 10000.0f;
        float maxX = -10000.0f;
        float maxY = -10000.0f;

        for (int i = 0; i < fiches.size(); i++) {
            if (fiches.elementAt(i).posicioX < minX) {
                minX = fiches.elementAt(i).posicioX;
            }
            if (fiches.elementAt(i).posicioX > maxX) {
                maxX = fiches.elementAt(i).posicioX;
            }
            if (fiches.elementAt(i).posicioY < minY) {
                minY = fiches.elementAt(i).posicioY;
            }
            if (fiches.elementAt(i).posicioY > maxY) {
                maxY = fiches.elementAt(i).posicioY;
            }
        }

        for (int i = 0; i < fiches.size(); i++) {
            // The rotation centre is the middle of the bounding box of the piece positions, not of
            // their edges. For example, minX=2 and maxX=6 give a centre X of 4.
            fiches.elementAt(i).iniciarRotacio(minX + (maxX - minX) / 2, minY + (maxY - minY) / 2);
        }
    }

    /**
     * Try to join this set of pieces with another one.
     * 
     * @param grup
     *        Set of pieces to try to join.
     * @return True if the join succeed, or false otherwise.
     */
    public boolean encaixar(GrupFiches grup) {
        boolean trobat = false;
        // The Encaixador instance is shared by every group, so the result of an earlier join
        // search must be reset before this one starts.
        encaixa.clear();
        // Stops at the first matching pair, so the offsets in the shared Encaixador come from that
        // pair only.
        for (int i = 0; i < fiches.size() && !trobat; i++) {
            for (int j = 0; j < grup.fiches.size() && !trobat; j++) {
                fiches.elementAt(i).encaixa(grup.fiches.elementAt(j), encaixa);
                if(encaixa.encaixa) {
                    trobat = true;
                }
            }
        }

        if (!trobat) {
            return false;
        } else {
            // Only this group's pieces are shifted by the offset, so the other group stays in
            // place and this one snaps onto it.
            for (int i = 0; i < fiches.size(); i++) {
                fiches.elementAt(i).posicioX = fiches.elementAt(i).posicioX + encaixa.offsetX;
                fiches.elementAt(i).posicioY = fiches.elementAt(i).posicioY + encaixa.offsetY;
            }
            for (int i = 0; i < grup.fiches.size(); i++) {
                // The absorbed pieces take the rotation centre of this group's first piece, so the
                // merged group turns around one point. There is always a first piece here, because
                // a match needs at least one.
                grup.fiches.elementAt(i).centreRotacioX = fiches.get(0).centreRotacioX;
                grup.fiches.elementAt(i).centreRotacioY = fiches.get(0).centreRotacioY;
            }
            fiches.addAll(grup.fiches);
            // The other group is left empty after the merge.
            grup.fiches.removeAllElements();
            for (int i = 0; i < fiches.size(); i++) {
                fiches.elementAt(i).encaixar();
            }
            // Ficha must be Comparable for this sort.
            sort();
            return true;
        }
    }

    /**
     * Solve the puzzle of this pieces.
     */
    public void resoldre() {
        for (int i = 0; i < fiches.size(); i++) {
            fiches.elementAt(i).resoldre();
        }
    }

    public void encaixarPosicio() {
        for (int i = 0; i < fiches.size(); i++) {
            fiches.elementAt(i).encaixarPosicio();
        }
    }

    public void removeJoin() {
        for (int i = 0; i < fiches.size(); i++) {
            fiches.elementAt(i).removeJoin();
        }
    }

    public float updateZIndexWithZ(float z) {
        for (int i = 0; i < fiches.size(); i++) {
            z = fiches.elementAt(i).updateZIndexWithZ(z);
        }
        // Each piece advances z in list order. The extra 1/10000 separates this group from the
        // next one; for example, 0.5 returned by the pieces becomes 0.5001.
        return z + 1.0f / 10000.0f;
    }

    public void save(StringBuffer buffer) {
        // Writes a tab-indented grup element that wraps each piece's own saved output.
        buffer.append("\t<grup>\n");
        for (int i = 0; i < fiches.size(); i++) {
            fiches.elementAt(i).save(buffer);
        }
        buffer.append("\t</grup>\n");
    }

    private void sort() {
        Collections.sort(fiches);
    }
}
