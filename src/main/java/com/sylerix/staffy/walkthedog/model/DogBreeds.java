/*
 * Holds the breed catalogue. hotBreeds is one flat list, and groupBreeds is a nested object with a
 * separate list field and getter for each letter A to Z. Nothing here sorts, filters, copies or
 * checks the lists; they stay as they arrive, including null ones.
 */
package com.sylerix.staffy.walkthedog.model;

import com.sylerix.staffy.walkthedog.model.BaseModel.DogBreed;

import java.util.List;

/**
 * The breed catalogue: the hot breeds, and all breeds grouped by first letter. A letter with no
 * breeds may be null.
 */
public class DogBreeds {
    /**
     * Kept in the order received; neither getter sorts or copies the list.
     */
    private List<DogBreed> hotBreeds;
    private GroupBreedsEntity groupBreeds;

    public List<DogBreed> getHotBreeds() {
        return hotBreeds;
    }

    public GroupBreedsEntity getGroupBreeds() {
        return groupBreeds;
    }

    /**
     * There is no accessor by letter, so code that walks every letter has to call the 26 getters
     * one after another and skip null lists.
     */
    public static class GroupBreedsEntity {
        /**
         * Each field holds the breeds whose first letter is that capital letter, with one getter
         * per field.
         */
        private List<DogBreed> A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z;

        public List<DogBreed> getA() {
            return A;
        }

        public List<DogBreed> getB() {
            return B;
        }

        public List<DogBreed> getC() {
            return C;
        }

        public List<DogBreed> getD() {
            return D;
        }

        public List<DogBreed> getE() {
            return E;
        }

        public List<DogBreed> getF() {
            return F;
        }

        public List<DogBreed> getG() {
            return G;
        }

        public List<DogBreed> getH() {
            return H;
        }

        public List<DogBreed> getI() {
            return I;
        }

        public List<DogBreed> getJ() {
            return J;
        }

        public List<DogBreed> getK() {
            return K;
        }

        public List<DogBreed> getL() {
            return L;
        }

        public List<DogBreed> getM() {
            return M;
        }

        public List<DogBreed> getN() {
            return N;
        }

        public List<DogBreed> getO() {
            return O;
        }

        public List<DogBreed> getP() {
            return P;
        }

        public List<DogBreed> getQ() {
            return Q;
        }

        public List<DogBreed> getR() {
            return R;
        }

        public List<DogBreed> getS() {
            return S;
        }

        public List<DogBreed> getT() {
            return T;
        }

        public List<DogBreed> getU() {
            return U;
        }

        public List<DogBreed> getV() {
            return V;
        }

        public List<DogBreed> getW() {
            return W;
        }

        public List<DogBreed> getX() {
            return X;
        }

        public List<DogBreed> getY() {
            return Y;
        }

        public List<DogBreed> getZ() {
            return Z;
        }
    }
}
