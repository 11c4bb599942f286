package com.google.android.material;

public final class R {
    public static final class anim {
        private anim() {}
    }

    public static final class animator {
        public static final int a = 2130837505;
        public static final int b = 2130837506;
        public static final int c = 2130837518;
        public static final int d = 2130837519;

        private animator() {}
    }

    public static final class attr {
        public static final int a = 2130968679;
        public static final int b = 2130968787;
        public static final int c = 2130968789;
        public static final int d = 2130968934;
        public static final int e = 2130968964;
        public static final int f = 2130969166;
        public static final int g = 2130969211;
        public static final int h = 2130969394;
        public static final int i = 2130969395;
        public static final int j = 2130969396;
        public static final int k = 2130969397;
        public static final int l = 2130969438;
        public static final int m = 2130969479;

        private attr() {}
    }

    public static final class bool {
        private bool() {}
    }

    public static final class color {
        public static final int a = 2131099731;
        public static final int b = 2131099732;
        public static final int c = 2131099733;
        public static final int d = 2131099734;
        public static final int e = 2131099735;
        public static final int f = 2131099736;
        public static final int g = 2131099737;
        public static final int h = 2131099738;
        public static final int i = 2131099795;
        public static final int j = 2131099796;
        public static final int k = 2131099798;

        private color() {}
    }

    public static final class dimen {
        public static final int a = 2131165296;
        public static final int b = 2131165300;
        public static final int c = 2131165304;
        public static final int d = 2131165305;
        public static final int e = 2131165310;
        public static final int f = 2131165315;
        public static final int g = 2131165323;
        public static final int h = 2131165324;
        public static final int i = 2131165327;
        public static final int j = 2131165329;
        public static final int k = 2131165330;
        public static final int l = 2131165392;
        public static final int m = 2131165395;
        public static final int n = 2131165397;
        public static final int o = 2131165398;

        private dimen() {}
    }

    public static final class drawable {
        public static final int a = 2131230892;
        public static final int b = 2131231032;

        private drawable() {}
    }

    public static final class id {
        public static final int a = 2131362031;
        public static final int b = 2131362057;
        public static final int c = 2131362059;
        public static final int d = 2131362060;
        public static final int e = 2131362162;
        public static final int f = 2131362208;
        public static final int g = 2131362268;
        public static final int h = 2131362269;
        public static final int i = 2131362432;
        public static final int j = 2131362434;
        public static final int k = 2131362435;
        public static final int l = 2131362525;
        public static final int m = 2131362526;
        public static final int n = 2131362527;
        public static final int o = 2131362540;
        public static final int p = 2131362578;

        private id() {}
    }

    public static final class integer {
        public static final int a = 2131427330;

        private integer() {}
    }

    public static final class interpolator {
        private interpolator() {}
    }

    public static final class layout {
        public static final int a = 2131558458;
        public static final int b = 2131558459;
        public static final int c = 2131558462;
        public static final int d = 2131558463;
        public static final int e = 2131558465;
        public static final int f = 2131558466;
        public static final int g = 2131558467;
        public static final int h = 2131558468;
        public static final int i = 2131558469;
        public static final int j = 2131558470;
        public static final int k = 2131558471;

        private layout() {}
    }

    public static final class string {
        public static final int a = 2131820589;
        public static final int b = 2131820590;
        public static final int c = 2131820642;

        private string() {}
    }

    public static final class style {
        public static final int a = 2131886327;
        public static final int b = 2131886381;
        public static final int c = 2131886388;
        public static final int d = 2131886433;
        public static final int e = 2131886554;
        public static final int f = 2131886557;
        public static final int g = 2131886558;
        public static final int h = 2131886559;
        public static final int i = 2131886560;
        public static final int j = 2131886562;
        public static final int k = 2131886563;
        public static final int l = 2131886569;

        private style() {}
    }

    public static final class styleable {
        public static final int A = 10;
        public static final int A0 = 5;
        public static final int A1 = 10;
        public static final int B = 11;
        public static final int B0 = 6;
        public static final int B1 = 12;
        public static final int C = 12;
        public static final int C0 = 7;
        public static final int C1 = 14;
        public static final int D = 13;
        public static final int D0 = 8;
        public static final int E = 14;
        public static final int E0 = 9;
        public static final int E1 = 0;
        public static final int F = 15;
        public static final int F0 = 10;
        public static final int F1 = 1;
        public static final int G0 = 11;
        public static final int G1 = 2;
        public static final int H = 0;
        public static final int H1 = 3;
        public static final int I = 1;
        public static final int I0 = 0;
        public static final int I1 = 4;
        public static final int J1 = 5;
        public static final int K = 0;
        public static final int K0 = 0;
        public static final int K1 = 6;
        public static final int L = 1;
        public static final int L1 = 7;
        public static final int M = 2;
        public static final int M0 = 0;
        public static final int M1 = 8;
        public static final int N = 3;
        public static final int N0 = 1;
        public static final int N1 = 9;
        public static final int O = 4;
        public static final int O0 = 2;
        public static final int O1 = 11;
        public static final int P = 5;
        public static final int P1 = 12;
        public static final int Q = 6;
        public static final int Q0 = 0;
        public static final int Q1 = 13;
        public static final int R = 7;
        public static final int R0 = 1;
        public static final int R1 = 14;
        public static final int S = 8;
        public static final int S0 = 2;
        public static final int S1 = 15;
        public static final int T = 9;
        public static final int T0 = 3;
        public static final int T1 = 16;
        public static final int U = 10;
        public static final int U0 = 4;
        public static final int U1 = 17;
        public static final int V = 11;
        public static final int V0 = 5;
        public static final int V1 = 18;
        public static final int W = 12;
        public static final int W0 = 6;
        public static final int W1 = 19;
        public static final int X0 = 7;
        public static final int X1 = 20;
        public static final int Y = 0;
        public static final int Y0 = 8;
        public static final int Y1 = 21;
        public static final int Z0 = 9;
        public static final int Z1 = 22;
        public static final int a0 = 0;
        public static final int a1 = 10;
        public static final int a2 = 23;
        public static final int b = 0;
        public static final int b0 = 1;
        public static final int b1 = 11;
        public static final int b2 = 24;
        public static final int c = 1;
        public static final int c0 = 2;
        public static final int c1 = 12;
        public static final int c2 = 25;
        public static final int d = 2;
        public static final int d1 = 13;
        public static final int d2 = 26;
        public static final int e = 3;
        public static final int e0 = 0;
        public static final int e1 = 14;
        public static final int e2 = 27;
        public static final int f = 4;
        public static final int f0 = 1;
        public static final int f1 = 15;
        public static final int g = 5;
        public static final int g0 = 2;
        public static final int g1 = 16;
        public static final int g2 = 0;
        public static final int h0 = 3;
        public static final int h1 = 17;
        public static final int h2 = 1;
        public static final int i = 0;
        public static final int i0 = 4;
        public static final int i1 = 18;
        public static final int i2 = 2;
        public static final int j = 1;
        public static final int j0 = 5;
        public static final int j1 = 19;
        public static final int k0 = 6;
        public static final int k1 = 20;
        public static final int l = 0;
        public static final int l0 = 7;
        public static final int l1 = 21;
        public static final int m = 1;
        public static final int m0 = 8;
        public static final int m1 = 22;
        public static final int n = 2;
        public static final int n0 = 9;
        public static final int n1 = 23;
        public static final int o = 3;
        public static final int o0 = 10;
        public static final int o1 = 24;
        public static final int p0 = 11;
        public static final int q = 0;
        public static final int q0 = 12;
        public static final int q1 = 0;
        public static final int r = 1;
        public static final int r0 = 13;
        public static final int r1 = 1;
        public static final int s = 2;
        public static final int s0 = 14;
        public static final int s1 = 2;
        public static final int t = 3;
        public static final int t0 = 15;
        public static final int t1 = 3;
        public static final int u = 4;
        public static final int u1 = 4;
        public static final int v = 5;
        public static final int v0 = 0;
        public static final int v1 = 5;
        public static final int w = 6;
        public static final int w0 = 1;
        public static final int w1 = 6;
        public static final int x = 7;
        public static final int x0 = 2;
        public static final int x1 = 7;
        public static final int y = 8;
        public static final int y0 = 3;
        public static final int y1 = 8;
        public static final int z = 9;
        public static final int z0 = 4;
        public static final int z1 = 9;
        public static final int[] a = {16842964, 16843919, 16844096, 2130968935, 2130968941, 2130969125};
        public static final int[] h = {2130969122, 2130969123};
        public static final int[] k = {2130968664, 2130968665, 2130968667, 2130968668};
        public static final int[] p = {2130968777, 2130968778, 2130968813, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130969323, 2130969325, 2130969399, 2130969504, 2130969505, 2130969515};
        public static final int[] G = {2130969060, 2130969061};
        public static final int[] J = {2130968656, 2130968657, 2130968675, 2130968935, 2130968953, 2130968954, 2130969005, 2130969014, 2130969172, 2130969263, 2130969289, 2130969357, 2130969539};
        public static final int[] X = {2130968663};
        public static final int[] Z = {16843017, 16843264, 2130968995};
        public static final int[] d0 = {16843191, 16843192, 16843193, 16843194, 2130968656, 2130968657, 2130968817, 2130969015, 2130969017, 2130969018, 2130969019, 2130969021, 2130969022, 2130969289, 2130969400, 2130969403};
        public static final int[] u0 = {16842964, 16842973, 16843039, 2130968935, 2130969000, 2130969037, 2130969038, 2130969040, 2130969042, 2130969045, 2130969048, 2130969178};
        public static final int[] H0 = {2130969035};
        public static final int[] J0 = {2130968666};
        public static final int[] L0 = {16843039, 2130968935, 2130969169};
        public static final int[] P0 = {2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969439, 2130969440, 2130969441};
        public static final int[] p1 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968985, 2130968993, 2130969446, 2130969480};
        public static final int[] D1 = {16842906, 16843088, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968818, 2130968819, 2130968820, 2130968821, 2130968938, 2130968939, 2130969002, 2130969003, 2130969004, 2130969008, 2130969009, 2130969010, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239};
        public static final int[] f2 = {16842804, 2130968936, 2130968937};

        private styleable() {}
    }

    private R() {}
}
